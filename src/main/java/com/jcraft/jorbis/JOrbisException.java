/*
 * Checked exception for the JOrbis decoder; only the message-only constructor adds the "JOrbis: "
 * prefix, and the message-and-cause constructor does not.
 */
package com.jcraft.jorbis;

public class JOrbisException extends Exception {
    private static final long serialVersionUID = 1L;

	JOrbisException(){
        super();
    }
    JOrbisException(String s){
        super("JOrbis: "+s);
    }

	JOrbisException(String s, Throwable e) {
		super(s, e);
	}
}
