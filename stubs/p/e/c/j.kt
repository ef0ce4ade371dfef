// Stand-in for the shrunk Gson (p.e.c.j): hands on to the real Gson (final, so wrapped); a(json, class) = fromJson.
package p.e.c

import com.google.gson.Gson

class j {
    private val gson = Gson()

    fun <T> a(json: String?, classOfT: Class<T>): T = gson.fromJson(json, classOfT)
}
