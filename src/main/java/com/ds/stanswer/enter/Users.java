package com.ds.stanswer.enter;

/**
 * What users_getusers.do answers; nothing reads its fields.
 */
public class Users {
}
