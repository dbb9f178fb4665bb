/*
 * Stand-in for the app's REST backend, which can't be had here: a plain HTTP server on 127.0.0.1.
 * Every call is a form POST (mostly to open/gate.do, with a "keyword" field naming the operation), answered
 * in the ApiResponse envelope {code, message, data} where 1000 means OK. The answers come from a JSON data
 * file given at start (the run's input); the calls that check what the user typed (log in, register, send or
 * check a code, bind, passwords) check it against the accounts in that file. Every form received is kept in
 * a log that a run reads through forms(). It is not a rebuild of the real backend.
 *
 * Data file: {"authCode": "...", "accounts": [{...account fields..., "login": {AppLoginInfo},
 * "session": {LoginSession}, "refusal": {code, message} (optional: what its logins get)}],
 * "answers": {"<keyword>": <data, or a full {code, message, data} envelope>}}
 * An answer keyed "<keyword>?field=value&..." answers only the forms carrying those values (a page, a filter).
 * A quick login with no user id, a first third-party sign-in and a registration add an account.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

object BackendServer {

    private const val OK = 1000
    private const val EMPTY = 1001
    private const val PHONE_INVALID = 2000
    private const val PHONE_TAKEN = 2001
    private const val CODE_WRONG = 2003
    private const val PASSWORD_WRONG = 2006
    private const val NO_ACCOUNT = 2007
    private const val ACCOUNT_OR_PASSWORD_WRONG = 2008

    private var server: HttpServer? = null
    private var data = JsonObject()
    private val log: MutableList<Map<String, String>> = Collections.synchronizedList(mutableListOf())

    /**
     * Loads the data file, starts on the port of 127.0.0.1 (0: a free one) unless already running (then the
     * same port answers from the new data), and returns the base URL the app is to use.
     */
    @JvmStatic
    fun start(dataFile: File, port: Int = 0): String {
        data = JsonParser().parse(dataFile.readText(Charsets.UTF_8)).asJsonObject
        log.clear()
        val http = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> answer(exchange) }
            start()
        }
        server = http
        return "http://127.0.0.1:${http.address.port}/live-app/"
    }

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The forms received so far, oldest first; each holds its fields and "path". */
    @JvmStatic
    fun forms(): List<Map<String, String>> = synchronized(log) { log.toList() }

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val form = if (type.startsWith("multipart/form-data")) multipartFields(body, type) else urlEncodedFields(String(body, Charsets.UTF_8))
        val path = exchange.requestURI.path.substringAfter("/live-app/", exchange.requestURI.path.trimStart('/'))
        form["path"] = path
        log.add(form)
        val keyword = form["keyword"] ?: path.substringAfterLast('/').substringBefore(".do")
        val reply = Gson().toJson(respond(keyword, form)).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, reply.size.toLong())
        exchange.responseBody.use { it.write(reply) }
    }

    private fun respond(keyword: String, form: Map<String, String>): JsonObject = when (keyword) {
        "sendAuthCode" -> if (form["phone"].isNullOrEmpty()) envelope(PHONE_INVALID, "phone missing") else envelope(OK, "sent")
        "insRegister" -> register(form)
        "appLogin" -> login(form)
        "QuickLogin" -> (if (form["user_id"] == null) newAccount(form) else account("userId", form["user_id"]))
                ?.let { envelope(OK, "success", it.get("session")) } ?: envelope(EMPTY, "unknown user")
        "bindAccount" -> bind(form)
        "findPassword" -> if (codeMatches(form["checkCode"])) envelope(OK, "success") else envelope(CODE_WRONG, "wrong code")
        "updatePassword" -> updatePassword(form)
        else -> stored(keyword, form)
    }

    private fun stored(keyword: String, form: Map<String, String>): JsonObject {
        val answers = data.getAsJsonObject("answers") ?: JsonObject()
        val key = answers.keySet().firstOrNull { key -> key.startsWith("$keyword?") &&
                key.substringAfter('?').split('&').all { form[it.substringBefore('=')] == it.substringAfter('=') } } ?: keyword
        val value = answers.get(key) ?: return envelope(EMPTY, "no data")
        if (value.isJsonObject && value.asJsonObject.has("code")) return value.asJsonObject
        return envelope(OK, "success", value)
    }

    private fun login(form: Map<String, String>): JsonObject {
        val password = form["userPassword"]
        val found = (if (form["userPhone"].isNullOrEmpty()) null else account("userPhone", form["userPhone"]))
                ?: (if (form["userAccount"].isNullOrEmpty()) null else account("userAccount", form["userAccount"]))
        // A third-party sign-in (account_type) is vouched for by its SDK; the first one registers the user.
        if (form["account_type"] != null) return envelope(OK, "success", (found ?: newAccount(form)).get("login"))
        found?.getAsJsonObject("refusal")?.let { return it }
        return when {
            found == null -> envelope(NO_ACCOUNT, "no such account")
            !password.isNullOrEmpty() -> if (found.text("userPassword") == password) envelope(OK, "success", found.get("login"))
                    else envelope(ACCOUNT_OR_PASSWORD_WRONG, "wrong account or password")
            codeMatches(form["code"]) -> envelope(OK, "success", found.get("login"))
            else -> envelope(EMPTY, "wrong code")
        }
    }

    private fun register(form: Map<String, String>): JsonObject {
        if (!codeMatches(form["authCode"])) return envelope(CODE_WRONG, "wrong code")
        if (account("userPhone", form["userPhone"]) != null) return envelope(PHONE_TAKEN, "phone already registered")
        newAccount(form)
        return envelope(OK, "success", JsonObject().apply { addProperty("userPhone", form["userPhone"]) })
    }

    /** Binds a phone (and password) to the user, who can then log in with it. */
    private fun bind(form: Map<String, String>): JsonObject {
        if (!codeMatches(form["authCode"])) return envelope(CODE_WRONG, "wrong code")
        val acc = account("userId", form["user_id"]) ?: return envelope(NO_ACCOUNT, "unknown user")
        form["user_phone"]?.let { acc.addProperty("userPhone", it); acc.getAsJsonObject("login")?.addProperty("userPhone", it) }
        form["password"]?.let { acc.addProperty("userPassword", it) }
        return envelope(OK, "success")
    }

    /** A new user with the form's phone, account and password, its login answer and quick-login session. */
    private fun newAccount(form: Map<String, String>): JsonObject {
        val id = (accounts().mapNotNull { it.text("userId")?.toIntOrNull() }.maxOrNull() ?: 1000) + 1
        val account = form["userAccount"] ?: "user$id"
        val login = JsonObject().apply {
            addProperty("userId", id)
            addProperty("userAccount", account)
            addProperty("userPhone", form["userPhone"])
            addProperty("token", "token-$id")
            addProperty("mac", form["mac"])
        }
        val session = JsonObject().apply {
            addProperty("user_id", id)
            addProperty("token", "token-$id")
            addProperty("mac", form["mac"])
            addProperty("mac_type", 1)
            addProperty("loginMode", 4)
        }
        val added = JsonObject().apply {
            addProperty("userId", id.toString())
            addProperty("userAccount", account)
            addProperty("userPhone", form["userPhone"])
            addProperty("userPassword", form["userPassword"])
            add("login", login)
            add("session", session)
        }
        data.getAsJsonArray("accounts")?.add(added)
        return added
    }

    private fun updatePassword(form: Map<String, String>): JsonObject {
        val acc = account("userPhone", form["userPhone"]) ?: return envelope(NO_ACCOUNT, "unknown user")
        if (acc.text("userPassword") != form["oldPassword"]) return envelope(PASSWORD_WRONG, "wrong password")
        acc.addProperty("userPassword", form["password"])
        return envelope(OK, "success")
    }

    private fun codeMatches(code: String?) = !code.isNullOrEmpty() && code == data.get("authCode")?.asString

    private fun accounts(): List<JsonObject> = data.getAsJsonArray("accounts")?.map { it.asJsonObject } ?: emptyList()

    private fun account(field: String, value: String?) = accounts().firstOrNull { value != null && it.text(field) == value }

    private fun JsonObject.text(field: String): String? = get(field)?.takeIf { !it.isJsonNull }?.asString

    private fun envelope(code: Int, message: String, payload: JsonElement? = null) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
        add("data", payload ?: JsonNull.INSTANCE)
    }

    private fun urlEncodedFields(body: String): MutableMap<String, String> {
        val fields = LinkedHashMap<String, String>()
        body.split('&').filter { it.isNotEmpty() }.forEach { pair ->
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            fields[key] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
        return fields
    }

    /** Plain fields of a multipart form; a file part is logged as its file name and size. */
    private fun multipartFields(body: ByteArray, type: String): MutableMap<String, String> {
        val fields = LinkedHashMap<String, String>()
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        val text = String(body, Charsets.ISO_8859_1)
        text.split(boundary).forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val value = if (file != null) "$file (${content.length} bytes)" else String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            fields[name] = if (fields.containsKey(name)) fields[name] + "," + value else value
        }
        return fields
    }
}
