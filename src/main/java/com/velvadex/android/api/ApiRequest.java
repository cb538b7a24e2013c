package com.velvadex.android.api;

/**
 * A blocking request to the app's API and the response it gives.
 */
public class ApiRequest
{
    public interface MMFAPIRequest
    {
        MMFAPIResponse execute();
    }

    /**
     * The outcome of a request: HTTP status, whether the server reported a failure, an exception
     * met on the way, and the parsed data.
     */
    public static class MMFAPIResponse
    {
        private int httpCode;
        private boolean serverStatus;
        private Exception serverException;
        private Object data;

        public int getHttpCode()
        {
            return httpCode;
        }

        public void setHttpCode(int httpCode)
        {
            this.httpCode = httpCode;
        }

        /**
         * @param serverStatus true when the server reported a failure
         */
        public void setServerStatus(boolean serverStatus)
        {
            this.serverStatus = serverStatus;
        }

        public void setServerException(Exception serverException)
        {
            this.serverException = serverException;
        }

        public Object getData()
        {
            return data;
        }

        public void setData(Object data)
        {
            this.data = data;
        }

        /**
         * @return true for status 200 with no failure and no exception
         */
        public boolean isSuccess()
        {
            return httpCode == 200 && !serverStatus && serverException == null;
        }
    }
}
