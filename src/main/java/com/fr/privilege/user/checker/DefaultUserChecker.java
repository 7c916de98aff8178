/*
 * Rejects a user that is null, expired or locked by throwing a plain Exception whose message names
 * the first failing condition, checked in that order, so an account both expired and locked
 * reports expiry. It holds no state, so readXML reads nothing and writeXML records only the class
 * name.
 */
package com.fr.privilege.user.checker;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

/**
 * 默认的用户有效性检查，检查用户的账户是否过期，账户是否被锁住
 *
 */
public class DefaultUserChecker implements UserChecker{
    public DefaultUserChecker(){}

    /**
     * 检查用户的是否有效，不有效时抛出异常
     * @param user
     * @throws Exception
     */
    public void check(User user) throws Exception{
        if(user == null)
            throw new Exception("User can not be null.");
        if(user.isAccountExpired())
            throw new Exception("The user account is expired.");
        if(user.isAccountLocked())
            throw new Exception("The user account is locked.");
    }

    public void readXML(XMLableReader reader) {

    }

    public void writeXML(XMLPrintWriter writer){
    	writer.startTAG("UserChecker")
    		  .attr("class", this.getClass().getName())
    		  .end();
    }

    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }


}
