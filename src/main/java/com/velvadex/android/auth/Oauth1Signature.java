/*
 * Holds an optional OAuth 1 token for a given OAuthService; setToken replaces it only when both
 * parts are non-empty, and clearToken drops it.
 */
package com.velvadex.android.auth;

import com.velvadex.android.auth.oauth1.Utility;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class Oauth1Signature
{
  private Token mToken = null;
  private OAuthService mService = null;

  public Oauth1Signature(OAuthService service)
  {
    mService = service;
  }

  public void clearToken()
  {
    mToken = null;
  }

  public boolean hasToken()
  {
    return mToken != null;
  }

  /**
   * Returns false, and keeps any earlier token, when either part is empty per Utility.isEmpty.
   */
  public boolean setToken(String publicToken, String secretToken)
  {
    boolean success = false;
    
    if( !Utility.isEmpty(publicToken) && !Utility.isEmpty(secretToken))
    {
      mToken = new Token(publicToken,secretToken);
      success = true;
    }
    else
    {
      success = false;
    }
    
    return success;
  }

  public Token getToken()
  {
    return mToken;
  }
}
