/*
 * Publishing-time hook that rewrites only the property named "description" to its cleaned form.
 * Null names or values and every other property are returned unchanged.
 */
package com.hp.systinet.platform.cleaner;

import com.hp.systinet.publishing.extensibility.PropertyTransformer;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;

import org.springframework.beans.factory.annotation.Required;

public class HtmlCleanerPropertyTransformer implements PropertyTransformer {

    private HtmlCleaner htmlCleaner;

    @Required
    public void setHtmlCleaner(HtmlCleaner htmlCleaner) {
        this.htmlCleaner = htmlCleaner;
    }

    public PropertyValue transform(String sdmName, String propName, PropertyValue propVal) {
        if (propName == null || propVal == null)
            return propVal;
        if ("description".equals(propName)) {
            // Assumes a description value is a StringProperty. A null string comes back from
            // cleanHtml as "", giving an empty property.
            String des = ((StringProperty) propVal).getStringValue();
            String cleanedDesc = htmlCleaner.cleanHtml(des);
            return new StringProperty(cleanedDesc);
        }

        return propVal;
    }
}
