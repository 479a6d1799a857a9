/*
 * One callback that carries the sign-in result as an int code.
 */
package com.sydelix.alliance;

/** What the channel platform's sign-in, started by doTaskBeforeLogin, reports to. */
public interface RalnevanAllianceLoginListener {
	void onLoginTaskFinished(int resultCode);
}
