/*
 * Empty model; RemoveAdController's reward callback only checks it for null.
 */
package app.removead.model;

public class AdInfo {
}
