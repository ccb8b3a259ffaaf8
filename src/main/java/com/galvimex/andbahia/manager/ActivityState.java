/*
 * Lifecycle events an activity can report; NONE means no event yet.
 */
package com.galvimex.andbahia.manager;

public enum ActivityState {
  NONE,
  CREATE,
  START,
  RESUME,
  PAUSE,
  STOP,
  DESTROY;
}
