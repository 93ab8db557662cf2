/*
 * Gives subclasses the caller principal of a stored EJB context and that principal's hash code;
 * setContext must run before either getter.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import java.security.Principal;

import javax.ejb.EJBContext;

public abstract class UserIdentification {

	protected EJBContext m_context;

	protected Integer getUserHashCode() {
		return new Integer(m_context.getCallerPrincipal().hashCode());
	}

	protected Principal getPrincipal() {
		return m_context.getCallerPrincipal();
	}

	protected void setContext(EJBContext ctx) {
		m_context = ctx;
	}

}
