/*
 * Wraps one boolean flag, which reads false until setPwdInited is called, because primitive
 * booleans default to false.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class CheckPwdInitedBean implements Serializable{

    private boolean pwdInited;

    public boolean isPwdInited() {
        return pwdInited;
    }

    public void setPwdInited(boolean pwdInited) {
        this.pwdInited = pwdInited;
    }

}
