/*
 * Chooses the factory that creates organization, person and role objects, which can be replaced
 * through a system property.
 */
package com.fr.privilege.constants;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.privilege.user.embed.Org;
import com.fr.privilege.user.embed.Person;
import com.fr.privilege.user.embed.Role;

import java.util.logging.Level;

public abstract class PrivilegeFactory {
	
	/**
	 * Loads the class named by the property and calls its no-argument constructor. If the property
	 * is unset, or loading, construction or the cast fails, the failure is logged at WARNING and
	 * the default PrivilegeFactoryImpl is returned; each call makes a new instance.
	 */
	public static PrivilegeFactory newInstance() {
		final String ownPrivilegeFactory = System.getProperty("com.fr.web.privilege.PrivilegeFactory");
		if (ownPrivilegeFactory != null) {
			try {
				Class<?> factoryClass = FRCoreContext.classForName(ownPrivilegeFactory);
				return PrivilegeFactory.class.cast(factoryClass.newInstance());
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}

		return new PrivilegeFactoryImpl();
	}
	
	public abstract Org createOrganization();
	
	public abstract Person createUser();
	
	public abstract Role createRole();
}
