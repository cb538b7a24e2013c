package com.ua.zenvenix.premium.user;
public class UserManager { public static boolean AUTH; public boolean isAuthenticated() { return AUTH; } }
