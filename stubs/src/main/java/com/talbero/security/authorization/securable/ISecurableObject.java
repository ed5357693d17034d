package com.talbero.security.authorization.securable;

/**
 * Stand-in for the host application's object that security grants or refuses to a user.
 */
public interface ISecurableObject {
}
