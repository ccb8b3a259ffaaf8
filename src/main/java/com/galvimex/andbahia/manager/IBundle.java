/*
 * Package-private contract for a keyed store with generically typed access.
 */
package com.galvimex.andbahia.manager;

interface IBundle {
  <T> T put(String key, T value);

  <T> T get(String key);

  <T> T remove(String key);

  boolean contain(String key);

  void clear();
}
