package com.selnovel.framework;

public class AthenaPublicVariables {
    /** The sdk_list key that SdkConfig matches. */
    public static final String JAR_NAME = "jar_name";
    /** The framework's own SDK id. */
    public static final String FRAMEWORK_SDK_ID = "0000001";
}
