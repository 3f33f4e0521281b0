package app.presenter

import com.google.gson.reflect.TypeToken

// Gson type token for a list of strings
class StringListToken : TypeToken<List<String>>()
