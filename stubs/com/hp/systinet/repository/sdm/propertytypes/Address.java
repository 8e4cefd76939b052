// Stand-in for the host's postal address property type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import java.util.List;

public class Address implements SinglePropertyValue {

    private final String city;
    private final String country;
    private final String postalCode;
    private final String stateProvince;
    private final List<AddressLine> addressLines;

    public Address(String city, String country, String postalCode, String stateProvince, List<AddressLine> addressLines) {
        this.city = city;
        this.country = country;
        this.postalCode = postalCode;
        this.stateProvince = stateProvince;
        this.addressLines = addressLines;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public List<AddressLine> getAddressLines() {
        return addressLines;
    }

    public static class AddressLine {

        private final String value;

        public AddressLine(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
