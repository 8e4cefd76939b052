package com.hp.systinet.platform.cleaner;

import java.util.regex.Pattern;

public class CleanerAttribute {
    private String name;
    private String forbiddenContent;
    private Pattern pattern;
    
    public CleanerAttribute() {        
    }
    
    public CleanerAttribute(String name) {
        setName(name);
    }
    
    public CleanerAttribute(String name, String forbiddenContent) {
        setName(name);
        this.forbiddenContent = forbiddenContent;
        compilePattern();
    }

    public String getName() {
        return name;
    }

    /**
     * Stored lower-cased, so "HREF" and "href" give the same name. A null name throws
     * NullPointerException.
     */
    public void setName(String name) {
        this.name = name.toLowerCase();
    }
    
    /**
     * Returns a regexp pattern, which filters forbidden content.
     * @return look description
     */
    public String getForbiddenRegexp() {
        return forbiddenContent;
    }

    /**
     * Sets regexp, which if matches the attribute's content, removes the whole content.
     */
    public void setForbiddenRegexp(String forbiddenContent) {
        this.forbiddenContent = forbiddenContent;
        compilePattern();
    }

    /**
     * Compiled Regexp pattern, which filters forbidden content.
     * @return look description
     */
    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Compiled once when the regexp is set, so getPattern() can be reused. An invalid regexp
     * throws PatternSyntaxException from the constructor or setter.
     */
    private void compilePattern() {
        if (forbiddenContent != null) {
            pattern = Pattern.compile(forbiddenContent);
        }
    }
    
    /**
     * Gives the name alone, or name(regexp) when a regexp is set, e.g. href(^javascript:).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        if (forbiddenContent != null)
            sb.append('(').append(forbiddenContent).append(')');
        return sb.toString();  
    }
}
