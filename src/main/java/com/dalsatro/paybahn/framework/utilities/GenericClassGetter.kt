/*
 * Returns the full generic Type of T, kept past erasure by an anonymous Gson TypeToken subclass.
 */
package com.dalsatro.paybahn.framework.utilities

import com.google.gson.reflect.TypeToken

inline fun <reified T> getGenericType() = object: TypeToken<T>() {}.type
