/*
 * The default factory returned by PrivilegeFactory.newInstance. Each create call returns a new
 * DefaultOrg, DefaultPerson or DefaultRole.
 */
package com.fr.privilege.constants;

import com.fr.privilege.user.embed.DefaultOrg;
import com.fr.privilege.user.embed.DefaultPerson;
import com.fr.privilege.user.embed.DefaultRole;
import com.fr.privilege.user.embed.Org;
import com.fr.privilege.user.embed.Person;
import com.fr.privilege.user.embed.Role;

public class PrivilegeFactoryImpl extends PrivilegeFactory {

	public Org createOrganization() {
		return new DefaultOrg();
	}

	public Person createUser() {
		return new DefaultPerson();
	}

	public Role createRole() {
		return new DefaultRole();
	}

}
