package e0;

import U.q_2;

/** Stand-in for the Media3 engine's HTTP licence callback: the licence URL and its data source. */
public class O_2 {
    public final String licenseUrl;
    public final boolean forceDefaultLicenseUrl;
    public final q_2.b_2 dataSourceFactory;

    public O_2(String licenseUrl, boolean forceDefaultLicenseUrl, q_2.b_2 dataSourceFactory) {
        this.licenseUrl = licenseUrl;
        this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }
}
