/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback).
 */
package com.bratatix.cajonaut.remote;

/** An event the recycler reports while it carries out a command. */
public class RemoteEvent {
}
