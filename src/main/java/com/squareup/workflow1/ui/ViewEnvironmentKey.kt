package com.squareup.workflow1.ui

import kotlin.reflect.KClass

/**
 * A key into a [ViewEnvironment], describing the type and default value
 * of a value.
 *
 * [equals][kotlin.Any.equals] is implemented by comparing class and type param,
 * allowing declarations of equal keys to be spread across the codebase.
 */
abstract class ViewEnvironmentKey<T : Any> @JvmOverloads constructor(
  private val type: KClass<T>) {
  /**
   * The default value for this key.
   */
  abstract fun a(): T

  /**
   * Two different subclasses with the same type are not equal, because the concrete class must
   * also match.
   */
  final override fun equals(other: Any?): Boolean {
    return this === other || (other != null &&
        (this::class == other::class) &&
        this.type == (other as ViewEnvironmentKey<*>).type)
  }

  /**
   * Hashing on type alone agrees with equals, since equal keys always share a type.
   */
  final override fun hashCode(): Int = type.hashCode()

  override fun toString(): String = "ViewEnvironmentKey($type)-${super.toString()}"
}
