package com.caltezo.kyc;

/**
 * Data binding property ids of the KYC forms (the ids that BR holds elsewhere). The binding classes
 * hard-code 11, 16, 41, 61 and 79 for these properties, so they keep those values; the others take
 * ids that no binding of the app uses.
 */
public class DataBindingIds {
    public static final int certificateType = 11;
    public static final int countryId = 16;
    public static final int firstName = 41;
    public static final int lastName = 61;
    public static final int passportNo = 79;
    public static final int birthDay = 106;
    public static final int currentCountry = 107;
    public static final int expireDate = 108;
    public static final int imagePath = 109;
    public static final int imageType = 110;
    public static final int localImagePath = 111;
}
