/*
 * Holds localized message strings as static fields that NLS fills from the messages properties
 * bundle when this class first loads.
 */
package com.ralvelor.s32ds.ext.cdt.internal.validation.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ralvelor.s32ds.ext.cdt.internal.validation.core.messages"; //$NON-NLS-1$
	public static String RefreshPolicyValidator_refresh_failed;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
