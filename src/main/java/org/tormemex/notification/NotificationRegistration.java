/*
 * Declares a public class with no fields or methods.
 */
package org.tormemex.notification;

public class NotificationRegistration {

}
