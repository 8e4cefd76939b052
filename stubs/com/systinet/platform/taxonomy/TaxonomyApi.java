// Stand-in for the host's taxonomy service, answering from the taxonomies in the host's bean file; the bean is
// also the instance that getInstance gives.
package com.systinet.platform.taxonomy;

import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;

import java.util.Map;
import java.util.Properties;

public class TaxonomyApi {

    private static TaxonomyApi instance;

    private final Map<String, Properties> taxonomies;

    /** @param taxonomies for each taxonomy uri: the key names of its categories by value */
    public TaxonomyApi(Map<String, Properties> taxonomies) {
        this.taxonomies = taxonomies;
        instance = this;
    }

    public static TaxonomyApi getInstance(Session session) throws RepositoryException {
        return instance;
    }

    public Category getCategory(String taxonomyUri, String value) throws RepositoryException {
        Properties categories = taxonomies.get(taxonomyUri);
        String keyName = categories == null ? null : categories.getProperty(value);
        if (keyName == null) {
            throw new RepositoryException("No category " + value + " in taxonomy " + taxonomyUri);
        }
        return new Category(new KeyedReference(keyName));
    }

    public static class Category {

        private final KeyedReference keyedReference;

        public Category(KeyedReference keyedReference) {
            this.keyedReference = keyedReference;
        }

        public KeyedReference getKeyedReference() {
            return keyedReference;
        }
    }

    public static class KeyedReference {

        private final String keyName;

        public KeyedReference(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyName() {
            return keyName;
        }
    }
}
