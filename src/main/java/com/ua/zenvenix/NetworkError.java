package com.ua.zenvenix;

/**
 * The server answered with an error status. toString carries the status and the response body.
 */
public class NetworkError extends UaException
{
    private final int responseCode;
    private final String responseBody;

    public NetworkError(Code code, int responseCode, String responseBody)
    {
        super(code, "HTTP " + responseCode + ": " + responseBody);
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    @Override
    public String toString()
    {
        return "NetworkError{code=" + getCode() + ", responseCode=" + responseCode + ", body=" + responseBody + "}";
    }
}
