/*
 * Contract for validating a User: check throws when the account is unusable and returns quietly
 * otherwise.
 */
package com.fr.privilege.user.checker;

import com.fr.base.XMLable;
import com.fr.privilege.user.User;

public interface UserChecker extends XMLable {

    public static final String XML_TAG = "UserChecker";

    public void check(User user) throws Exception;

}
