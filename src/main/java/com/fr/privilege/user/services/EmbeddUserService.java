/*
 * Serves users and roles from an EmbeddedUserManager held in the service's own XML: a user is
 * found by ID and turned into a UserDetails whose authorities are the person's role names.
 * Embedded users are never reported as expired or locked. The manager is read from and written to
 * a nested EmbeddedUserManager element and deep-copied on clone.
 */
package com.fr.privilege.user.services;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.authority.AuthorityUtils;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;
import com.fr.privilege.user.embed.EmbeddedUserManager;
import com.fr.privilege.user.embed.Person;

/**
 * 内置用户的访问，对接于FR本身
 *
 */
public class EmbeddUserService extends AbstractUserService {

    private static final long serialVersionUID = 3268185717008835948L;

    private EmbeddedUserManager embeddedUserManager;


    /**
     * <p>Returns the embeddedUserManager.</p>
     *
     * @return the embeddedUserManager属性
     */
    public EmbeddedUserManager getEmbeddedUserManager() {
        return embeddedUserManager;
    }


    /**
     * <p>Sets the embeddedUserManager.</p>
     *
     * @param embeddedUserManager embeddedUserManager
     */
    public void setEmbeddedUserManager(EmbeddedUserManager embeddedUserManager) {
        this.embeddedUserManager = embeddedUserManager;
    }


    /**
     * 根据名字直接加载用户信息。
     *
     * @param username the username
     * @return the user
     * @throws Exception the exception
     */
    @Override
    public User loadUserDirectlyByUsername(String username) throws Exception {

        // Needs the manager to be set; if it is null, the exception raised here is logged by
        // loadUserByUsername, which returns null.
        Person person = embeddedUserManager.getPersonWithID(username);
        if (person == null) {
            return null;
        }

        int cnt = person.getRoleNameCount();
        Authority[] authorities = new Authority[cnt];
        // Role names are copied in the person's own order, one Authority each.
        for (int i=0; i<cnt; i++) {
            authorities[i] = new Authority(person.getRoleName(i));
        }

        // The returned name comes from the person rather than from the requested username, and
        // both status flags are fixed at false.
        return new UserDetails(person.getName(), person.getPassword(), false, false, authorities);
    }


    /**
     * 加载所有内置角色
     *
     * @return the authority[]
     * @throws Exception the exception
     */
    @Override
    public Authority[] listAuthoritiesDirectly() throws Exception {
        // Without a manager the role list is simply empty, while loading a user in that state ends
        // in an error.
        if (embeddedUserManager == null) {
            return new Authority[0];
        }

        return AuthorityUtils.toAuthorities(embeddedUserManager.getAllRoleNames());
    }


    /**
     * 读出XML文件
     *
     * @param reader 输入流
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Only the EmbeddedUserManager child is handled here; every node is then passed to the
        // parent for the cache settings.
        if (reader.isChildNode() && reader.getTagName().equals("EmbeddedUserManager")) {
            EmbeddedUserManager eum = new EmbeddedUserManager();
            reader.readXMLObject(eum);
            embeddedUserManager = eum;
        }

        super.readXML(reader);
    }


    /**
     * 写出到XML文件
     *
     * @param writer 输出流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("class", this.getClass().getName());

        if (embeddedUserManager != null) {
            embeddedUserManager.writeXML(writer);
        }

        super.writeXML(writer);

        writer.end();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Settings from the base class are copied by super.clone; the manager gets its own copy so
        // edits to the clone's users stay separate.
        EmbeddUserService uc = (EmbeddUserService)super.clone();

        if (embeddedUserManager != null) {
            uc.embeddedUserManager = (EmbeddedUserManager)embeddedUserManager.clone();
        }

        return uc;
    }
}
