package coldfusion.cloud.aws;

/**
 * The credential of an AWS account: access key id, secret access key, region and alias.
 */
public class AWSCredential {

    private String accessKeyId;
    private String secretAccessKey;
    private String region;
    private String alias;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getRegion() {
        return region;
    }

    public String getAlias() {
        return alias;
    }
}
