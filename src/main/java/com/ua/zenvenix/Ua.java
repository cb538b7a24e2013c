package com.ua.zenvenix;
public class Ua { public Ua(android.content.Context c, String u) {} public com.ua.zenvenix.premium.user.UserManager getUserManager() { return new com.ua.zenvenix.premium.user.UserManager(); } }
