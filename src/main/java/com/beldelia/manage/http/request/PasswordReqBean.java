/*
 * Request body holding old, new and confirm passwords as plain strings. Nothing here compares
 * newPassword with confirmPassword.
 */
package com.beldelia.manage.http.request;

public class PasswordReqBean {
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    public String getOldPassword() { return oldPassword; }
    public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }
    public String getNewPassword() { return newPassword; }
    public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
    public String getConfirmPassword() { return confirmPassword; }
    public void setConfirmPassword(String confirmPassword) { this.confirmPassword = confirmPassword; }
}
