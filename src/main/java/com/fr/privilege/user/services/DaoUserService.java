/*
 * Looks up users and roles in two configurable TableData sources: UserConfig names the user table
 * and its username, password, expired and locked columns, and RoleConfig names the role table and
 * its username and role columns. loadUserDirectlyByUsername scans the user table for the first row
 * whose username cell equals the requested name, then gathers every role-table row for that name
 * into the user's authorities. listAuthoritiesDirectly lists the role column of every row of the
 * role table. Before each scan, getColumnIndics turns the configured column names into indexes.
 * Both configs are persisted as nested XML elements inside the UserService tag and deep-cloned
 * together with their table data.
 */
package com.fr.privilege.user.services;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 基于数据集的用户服务，从用户表和角色表中读取用户与角色信息。
 *
 */
public class DaoUserService extends AbstractUserService {

    private static final long serialVersionUID = 1262554511635658922L;


    /**
     * 对应于user表的field
     */
    public static class UserConfig implements XMLable {

        /**
         * 用户表
         */
        static final String XML_TAG = "UserConfig";

        /**
         * Table scanned by loadUserDirectlyByUsername; its column names must match the field names
         * below as ComparatorUtils.tableDataColumnNameEquals judges them.
         */
        private TableData tableData;
        private String usernameField;
        private String passwordField;
        /**
         * Optional: when it matches no column, expired stays false for every user.
         */
        private String expiredField;
        /**
         * Optional in the same way as expiredField; an unmatched name leaves locked false.
         */
        private String lockedField;


        /**
         * <p>Returns the tableData.</p>
         *
         * @return the tableData属性
         */
        public TableData getTableData() {
            return tableData;
        }

        /**
         * <p>Sets the tableData.</p>
         *
         * @param tableData tableData
         */
        public void setTableData(TableData tableData) {
            this.tableData = tableData;
        }

        /**
         * <p>Returns the usernameField.</p>
         *
         * @return the usernameField属性
         */
        public String getUsernameField() {
            return usernameField;
        }

        /**
         * <p>Sets the usernameField.</p>
         *
         * @param usernameField usernameField
         */
        public void setUsernameField(String usernameField) {
            this.usernameField = usernameField;
        }

        /**
         * <p>Returns the passwordField.</p>
         *
         * @return the passwordField属性
         */
        public String getPasswordField() {
            return passwordField;
        }


        /**
         * <p>Sets the passwordField.</p>
         *
         * @param passwordField passwordField
         */
        public void setPasswordField(String passwordField) {
            this.passwordField = passwordField;
        }

        /**
         * <p>Returns the expiredField.</p>
         *
         * @return the expiredField属性
         */
        public String getExpiredField() {
            return expiredField;
        }

        /**
         * <p>Sets the expiredField.</p>
         *
         * @param expiredField expiredField
         */
        public void setExpiredField(String expiredField) {
            this.expiredField = expiredField;
        }

        /**
         * <p>Returns the lockedField.</p>
         *
         * @return the lockedField属性
         */
        public String getLockedField() {
            return lockedField;
        }

        /**
         * <p>Sets the lockedField.</p>
         *
         * @param lockedField lockedField
         */
        public void setLockedField(String lockedField) {
            this.lockedField = lockedField;
        }

        /**
         * 读出XML的bean
         *
         * @param reader 输入流
         */
        @Override
        public void readXML(XMLableReader reader) {
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();

                // TableData and FieldAttrs arrive as separate child elements; attributes missing
                // from FieldAttrs leave the current field names unchanged.
                if ("TableData".equals(tagName)) {
                    tableData = DataXMLUtils.readXMLTableData(reader);
                } else if ("FieldAttrs".equals(tagName)) {
                    String attr = null;
                    if ((attr = reader.getAttr("username")) != null) {
                        usernameField = attr;
                    }
                    if ((attr = reader.getAttr("password")) != null) {
                        passwordField = attr;
                    }
                    if ((attr = reader.getAttr("expired")) != null) {
                        expiredField = attr;
                    }
                    if ((attr = reader.getAttr("locked")) != null) {
                        lockedField = attr;
                    }
                }
            }
        }

        /**
         * 写出到XML文件
         *
         * @param writer 输出流
         */
        @Override
        public void writeXML(XMLPrintWriter writer) {
            writer.startTAG(XML_TAG);

            if (tableData != null) {
                DataXMLUtils.writeXMLTableData(writer, tableData);

                // Field names are written only when a table is set; without one the UserConfig
                // element is written empty.
                writer.startTAG("FieldAttrs");

                // Blank names are left out, so a freshly read config keeps those fields null.
                if (StringUtils.isBlank(usernameField) == false) {
                    writer.attr("username", usernameField);
                }
                if (StringUtils.isBlank(passwordField) == false) {
                    writer.attr("password", passwordField);
                }
                if (StringUtils.isBlank(expiredField) == false) {
                    writer.attr("expired", expiredField);
                }
                if (StringUtils.isBlank(lockedField) == false) {
                    writer.attr("locked", lockedField);
                }

                writer.end();
            }

            writer.end();
        }


        /**
         * 克隆
         *
         * @return the object
         * @throws CloneNotSupportedException 克隆异常
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            // super.clone shares the field-name strings, which cannot change; only the table data
            // needs its own copy.
            UserConfig uc = (UserConfig)super.clone();
            if (tableData != null) {
                uc.tableData = (TableData)tableData.clone();
            }
            return uc;
        }
    }


    /**
     * 角色
     *
     */
    public static class RoleConfig implements XMLable {

        static final String XML_TAG = "RoleConfig";

        /**
         * Holds one row per user and role pair; read by loadUserDirectlyByUsername for one user
         * and by listAuthoritiesDirectly for all roles.
         */
        private TableData tableData;
        private String usernameField;
        private String roleField;


        /**
         * <p>Returns the tableData.</p>
         *
         * @return the tableData属性
         */
        public TableData getTableData() {
            return tableData;
        }

        /**
         * <p>Sets the tableData.</p>
         *
         * @param tableData tableData
         */
        public void setTableData(TableData tableData) {
            this.tableData = tableData;
        }


        /**
         * <p>Returns the usernameField.</p>
         *
         * @return the usernameField属性
         */
        public String getUsernameField() {
            return usernameField;
        }


        /**
         * <p>Sets the usernameField.</p>
         *
         * @param usernameField usernameField
         */
        public void setUsernameField(String usernameField) {
            this.usernameField = usernameField;
        }


        /**
         * <p>Returns the roleField.</p>
         *
         * @return the roleField属性
         */
        public String getRoleField() {
            return roleField;
        }


        /**
         * <p>Sets the roleField.</p>
         *
         * @param roleField roleField
         */
        public void setRoleField(String roleField) {
            this.roleField = roleField;
        }


        /**
         * 读XML文件的bean
         *
         * @param reader 输入流
         */
        @Override
        public void readXML(XMLableReader reader) {
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                if ("TableData".equals(tagName)) {
                    tableData = DataXMLUtils.readXMLTableData(reader);
                } else if ("FieldAttrs".equals(tagName)) {
                    String attr = null;
                    if ((attr = reader.getAttr("role")) != null) {
                        roleField = attr;
                    }
                    if ((attr = reader.getAttr("username")) != null) {
                        usernameField = attr;
                    }
                }
            }
        }


        /**
         * 写出到XML文件
         *
         * @param writer 输出流
         */
        @Override
        public void writeXML(XMLPrintWriter writer) {
            writer.startTAG(XML_TAG);

            if (tableData != null) {
                DataXMLUtils.writeXMLTableData(writer, tableData);

                writer.startTAG("FieldAttrs");
                if (StringUtils.isBlank(roleField) == false) {
                    writer.attr("role", roleField);
                }
                if (StringUtils.isBlank(usernameField) == false) {
                    writer.attr("username", usernameField);
                }
                writer.end();
            }

            writer.end();
        }


        @Override
        public Object clone() throws CloneNotSupportedException {
            // As in UserConfig, only the table data is deep-copied.
            RoleConfig rc = (RoleConfig)super.clone();
            if (tableData != null) {
                rc.tableData = (TableData)tableData.clone();
            }
            return rc;
        }
    }

    /**
     * Both configs must be set before a user can be loaded; listAuthoritiesDirectly needs only
     * roleConfig.
     */
    private UserConfig userConfig;
    private RoleConfig roleConfig;


    /**
     * <p>Returns the userConfig.</p>
     *
     * @return the userConfig属性
     */
    public UserConfig getUserConfig() {
        return userConfig;
    }


    /**
     * <p>Sets the userConfig.</p>
     *
     * @param userConfig userConfig
     */
    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }


    /**
     * <p>Returns the roleConfig.</p>
     *
     * @return the roleConfig属性
     */
    public RoleConfig getRoleConfig() {
        return roleConfig;
    }


    /**
     * <p>Sets the roleConfig.</p>
     *
     * @param roleConfig roleConfig
     */
    public void setRoleConfig(RoleConfig roleConfig) {
        this.roleConfig = roleConfig;
    }

    /**
     * 根据用户名加载用户信息
     *
     * @param username 用户名
     * @return the user
     * @throws Exception the exception
     */
    @Override
    protected User loadUserDirectlyByUsername(String username) throws Exception {

        // Both configs are checked up front; the exception is logged by loadUserByUsername, which
        // then returns null.
        if (userConfig == null) {
            throw new Exception("The user config can not be null.");
        }

        if (roleConfig == null) {
            throw new Exception("The role config can not be null.");
        }

        TableData tableData = userConfig.getTableData();

        // Indexes come back in the order of the names: 0 username, 1 password, 2 expired, 3
        // locked, each -1 when its name matches no column.
        int[] colIndexes = getColumnIndics(tableData, new String[]{
                userConfig.getUsernameField(),
                userConfig.getPasswordField(),
                userConfig.getExpiredField(),
                userConfig.getLockedField()
        });

        String password = null;
        boolean expired = false;
        boolean locked = false;

        boolean matched = false;

        int rows = tableData.getRowCount();
        // Rows are scanned in order and the loop stops at the first exact, case-sensitive match,
        // so for rows holding admin, guest, admin a lookup of admin uses row 0 only.
        for (int i = 0; i < rows; i++) {
            // Cells are compared by their string form, so an Integer cell 42 matches the username
            // "42".
            String cell = cellText(tableData.getValueAt(i, colIndexes[0]));
            if (cell != null && cell.equals(username)) {
                matched = true;

                password = cellText(tableData.getValueAt(i, colIndexes[1]));

                // A missing optional column keeps the default false; a present cell counts as true
                // only when its text is true in any case, so 1 or yes read as false.
                if (colIndexes[2] != -1) {
                    expired = Boolean.valueOf(cellText(tableData.getValueAt(i, colIndexes[2])));
                }

                if (colIndexes[3] != -1) {
                    locked = Boolean.valueOf(cellText(tableData.getValueAt(i, colIndexes[3])));
                }

                break;
            }
        }

        Authority[] authorities = null;
        // Roles are read only for a matched user, so an unknown name costs one scan of the user
        // table and none of the role table.
        if (matched) {
            // 继续读取权限
            TableData roleTableData = roleConfig.getTableData();

            int[] roleColIndexes = getColumnIndics(roleTableData, new String[]{
                    roleConfig.getUsernameField(),
                    roleConfig.getRoleField()
            });

            List<Authority> authList = new ArrayList<Authority>();
            rows = roleTableData.getRowCount();
            // Every matching row is kept, not just the first: a user with rows for admin and
            // viewer gets two authorities, duplicate rows give duplicate authorities, and null
            // role cells are skipped.
            for (int i = 0; i < rows; i++) {
                String roleCell = cellText(roleTableData.getValueAt(i, roleColIndexes[0]));
                if (roleCell != null && roleCell.equals(username)) {
                    String role = cellText(roleTableData.getValueAt(i, roleColIndexes[1]));
                    if (role != null) {
                        authList.add(new Authority(role));
                    }
                }
            }

            authorities = authList.toArray(new Authority[authList.size()]);
        }

        // A matched user carries a non-null, possibly empty, authorities array; an unmatched name
        // returns null, which loadUserByUsername does not cache.
        return matched ? new UserDetails(username, password, expired, locked, authorities) : null;
    }


    /**
     * 列出角色表中的所有角色
     *
     * @return the authority[]
     * @throws Exception 角色配置为空时抛出
     */
    @Override
    public Authority[] listAuthoritiesDirectly() throws Exception {

        if (roleConfig == null) {
            throw new Exception("The role config can not be null.");
        }

        TableData tableData = roleConfig.getTableData();
        int[] colIndexes = getColumnIndics(tableData, new String[]{
                roleConfig.getRoleField()
        });
        // When the role column is not found the result is null rather than an empty array;
        // listAuthorities then holds null, so its next cached call loads again.
        if(colIndexes[0] < 0) return null;

        int rows = tableData.getRowCount();
        List<Authority> authorities = new ArrayList<Authority>();
        // Every non-null role cell becomes an Authority with no de-duplication, so a role listed
        // for three users appears three times.
        for (int i = 0; i < rows; i++) {
            String auth = cellText(tableData.getValueAt(i, colIndexes[0]));
            if (auth != null) {
                authorities.add(new Authority(auth));
            }
        }

        return authorities.toArray(new Authority[authorities.size()]);
    }


    /**
     * Gives the null-safe text of a cell; all lookups go through it, so non-string cells are
     * compared and stored by their toString form.
     */
    private static String cellText(Object value) {
        return value == null ? null : value.toString();
    }


    /**
     * 获取各列名在数据集中的列索引，找不到的列为-1
     *
     * @param tableData 数据集
     * @param names     name数组
     * @return 列索引
     */
    private int[] getColumnIndics(TableData tableData, String[] names) {
        // A null table yields an empty array instead of one entry per name.
        if (tableData == null) {
            return new int[0];
        }

        int[] indics = new int[names.length];
        // Every slot starts at -1, so a name that matches no column, or that is not reached before
        // an exception, keeps -1.
        for (int i = 0; i < indics.length; i++) {
            indics[i] = -1;
        }

        try {
            for (int i = 0; i < names.length; i++) {
                int cols = tableData.getColumnCount();
                for (int j = 0; j < cols; j++) {
                    // 按数据集列名的规则比较
                    if (ComparatorUtils.tableDataColumnNameEquals(names[i], tableData.getColumnName(j))) {
                        // The inner loop does not break, so when several columns match one name
                        // the last matching index wins.
                        indics[i] = j;
                    }
                }
            }
        } catch (Exception e) {
            // Errors while reading column metadata are logged, and the indexes found so far are
            // returned.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        return indics;
    }


    /**
     * 读取xml的bean
     *
     * @param reader 输入流
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // Each config tag gets a fresh object, so a tag read twice replaces the earlier config
            // rather than merging into it.
            if (UserConfig.XML_TAG.equals(tagName)) {
                UserConfig userConfig = new UserConfig();
                reader.readXMLObject(userConfig);
                setUserConfig(userConfig);
            } else if (RoleConfig.XML_TAG.equals(tagName)) {
                RoleConfig roleConfig = new RoleConfig();
                reader.readXMLObject(roleConfig);
                setRoleConfig(roleConfig);
            }
        }

        // Every node is also passed to the parent, which picks up the Attr and UserCache children
        // this class ignores.
        super.readXML(reader);
    }


    /**
     * 写成xml文件
     *
     * @param writer 输出流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The class attribute records the concrete class name; the configs are written before the
        // parent's cache settings, all inside one UserService element.
        writer.startTAG(XML_TAG).attr("class", this.getClass().getName());

        if (userConfig != null) {
            userConfig.writeXML(writer);
        }
        if (roleConfig != null) {
            roleConfig.writeXML(writer);
        }
        super.writeXML(writer);

        writer.end();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already deep-copies the cache and the cached role list; this adds copies of
        // both configs.
        DaoUserService uc = (DaoUserService)super.clone();

        if (roleConfig != null) {
            uc.roleConfig = (RoleConfig)roleConfig.clone();
        }
        if (userConfig != null) {
            uc.userConfig = (UserConfig)userConfig.clone();
        }

        return uc;
    }
}
