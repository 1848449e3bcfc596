/*
 * Single-method callback reporting a transferred count as a long value.
 */
package com.norsatia.web;

public interface ProgressListener
{
  void transferred(long num);
}
