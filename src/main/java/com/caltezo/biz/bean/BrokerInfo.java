/*
 * A mutable bean of one broker's settings that can copy itself. super.clone copies each field as
 * it is: brokerId by value, and the Strings by reference, which is enough because Strings cannot
 * change.
 */
package com.caltezo.biz.bean;

/**
 * A broker (exchange) the app can serve: its id, names, web domain and the URLs of its terms.
 */
public class BrokerInfo implements Cloneable {
    private int brokerId;
    private String securitiesName;
    private String domainName;
    private String domainUrl;
    private String serviceTermsUrl;
    private String disclaimerUrl;
    private String privacyPolicyUrl;

    public int getBrokerId() { return brokerId; }
    public void setBrokerId(int brokerId) { this.brokerId = brokerId; }
    public String getSecuritiesName() { return securitiesName; }
    public void setSecuritiesName(String securitiesName) { this.securitiesName = securitiesName; }
    public String getDomainName() { return domainName; }
    public void setDomainName(String domainName) { this.domainName = domainName; }
    public String getDomainUrl() { return domainUrl; }
    public void setDomainUrl(String domainUrl) { this.domainUrl = domainUrl; }
    public String getServiceTermsUrl() { return serviceTermsUrl; }
    public void setServiceTermsUrl(String serviceTermsUrl) { this.serviceTermsUrl = serviceTermsUrl; }
    public String getDisclaimerUrl() { return disclaimerUrl; }
    public void setDisclaimerUrl(String disclaimerUrl) { this.disclaimerUrl = disclaimerUrl; }
    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }
    public void setPrivacyPolicyUrl(String privacyPolicyUrl) { this.privacyPolicyUrl = privacyPolicyUrl; }

    /**
     * A copy that keeps the broker as it was before the selection changes.
     */
    @Override
    public BrokerInfo clone() {
        try {
            // This cannot fail, because the class implements Cloneable. The cast holds because
            // Object.clone returns an instance of the runtime class.
            return (BrokerInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if Cloneable were dropped from the class; wrapping the exception keeps
            // clone free of a checked exception.
            throw new AssertionError(e);
        }
    }
}
