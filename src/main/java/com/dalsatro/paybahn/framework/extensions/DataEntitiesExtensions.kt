/*
 * Converts a LoginRequest to a JSONObject through a Gson JSON string.
 */
package com.dalsatro.paybahn.framework.extensions

import com.dalsatro.paybahn.data.entities.LoginRequest
import com.google.gson.Gson
import org.json.JSONObject

fun LoginRequest.toDTO() = JSONObject(Gson().toJson(this))
