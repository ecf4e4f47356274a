/*
 * Single-method interface whose event() returns a boolean to its caller.
 */
package com.norridor.douprehos.EduController.MineController.VideoManager;

public interface EventInterceptor {

    boolean event();

}
