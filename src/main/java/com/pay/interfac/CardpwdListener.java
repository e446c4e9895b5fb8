/*
 * Receives finished input: a full grid PIN or a four-character SMS code.
 */
package com.pay.interfac;

/**
 * 密码输入完成回调：密码框或安全键盘输入完成后把输入内容交给界面
 */
public interface CardpwdListener {
	void getcardpwd(String pwd);
}
