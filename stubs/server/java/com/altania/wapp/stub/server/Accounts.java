/*
 * Part of the stand-in backend server (a plain stand-in, not the real backend): the user accounts
 * of its data folder (accounts.json: user name -> MD5 hex of the password) and the tokens it has
 * issued at login. Tokens live in memory only, for the life of the server.
 */
package com.altania.wapp.stub.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    /** $auth values: app/login gives PASSWORD, TOKEN or REFUSED; app/modifyUser OK or REFUSED. */
    static final String PASSWORD = "password";
    static final String TOKEN = "token";
    static final String OK = "ok";
    static final String REFUSED = "refused";

    private final Map<String, String> md5ByUser = new HashMap<String, String>();
    private final Map<String, String> userByToken = new HashMap<String, String>();
    private int issued;

    /** accounts.json: {"accounts": {"<user>": {"password": "<md5 hex>", ...}, ...}} */
    Accounts(Object accountsJson) {
        Map<?, ?> accounts = (Map<?, ?>) ((Map<?, ?>) accountsJson).get("accounts");
        for (Map.Entry<?, ?> e : accounts.entrySet()) {
            Object md5 = ((Map<?, ?>) e.getValue()).get("password");
            md5ByUser.put(String.valueOf(e.getKey()), String.valueOf(md5).toLowerCase());
        }
    }

    synchronized boolean exists(String user) {
        return user != null && md5ByUser.containsKey(user);
    }

    /** The user a token was issued to, or null. */
    synchronized String userOf(String token) {
        return token == null ? null : userByToken.get(token);
    }

    /**
     * app/login: a token login (a "token" field) needs a token issued to that user; a password
     * login needs the MD5 of the user's password. Gives PASSWORD, TOKEN or REFUSED.
     */
    synchronized String login(String user, String md5, String token) {
        if (token != null && !token.isEmpty()) {
            return user != null && user.equals(userByToken.get(token)) ? TOKEN : REFUSED;
        }
        return exists(user) && md5 != null && md5ByUser.get(user).equalsIgnoreCase(md5) ? PASSWORD
                : REFUSED;
    }

    synchronized String issueToken(String user) {
        String token = "st" + (++issued) + "-" + UUID.randomUUID().toString().substring(0, 8);
        userByToken.put(token, user);
        return token;
    }

    /**
     * app/modifyUser: OK when the old password's MD5 is the user's. The password is not changed,
     * since the app then sends the same change to the "710" address, which is this server too.
     */
    synchronized String checkPassword(String user, String oldMd5) {
        return exists(user) && oldMd5 != null && md5ByUser.get(user).equalsIgnoreCase(oldMd5) ? OK
                : REFUSED;
    }
}
