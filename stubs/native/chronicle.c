/*
 * Stand-in for the native inference engine "chronicle" (libchronicle.so) behind
 * cn.bratedex.game.NativeBridge. It is NOT a language model: it checks model files, counts tokens,
 * applies chat templates and composes a reply from the prompt it is given, so the Kotlin side can
 * run its whole chat path on a machine without the real engine. Built by the Maven build (gcc).
 *
 * Tokens: a run of letters/digits, one CJK character, one punctuation mark or symbol, one invalid
 * UTF-8 byte, or one control tag (<x>, </x>, <|x|> with x letters/underscores, e.g. <|im_end|>).
 * Whitespace is no token; in streaming it travels with the token after it.
 * Reply: the last user turn of the prompt (its last paragraph is the question) is matched against
 * the sentences of the other turns (system first); the (at most two) sentences sharing the most
 * tokens with the question, in prompt order (else the first sentence), are followed by the question.
 * Pace: one token every 2 ms, or every N ms when the model file's metadata holds the u32 key
 * "chronicle.decode_ms" = N (1-1000), standing for a slower model.
 */
#define _GNU_SOURCE /* memmem, strcasestr */
#include <jni.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define PACE_NANOS 2000000L /* default decode pace per token, so cancel and timeouts act on a running reply */

typedef struct { char *p; size_t n, cap; } Buf;
typedef struct { const char *p; size_t n; } Span;
enum { WS, WORD, CJK, PUNCT };

/* A turn is bos? open role mid content close nl?; the reply is prompted with open "assistant" mid. */
typedef struct { const char *name, *bos, *open, *mid, *close, *nl, *marker; } Template;
static const Template TEMPLATES[] = {
    {"chatml", "", "<|im_start|>", "\n", "<|im_end|>", "\n", "<|im_start|>"},
    {"llama3", "<|begin_of_text|>", "<|start_header_id|>", "<|end_header_id|>\n\n", "<|eot_id|>", "",
     "<|start_header_id|>"},
    {"gemma", "<bos>", "<start_of_turn>", "\n", "<end_of_turn>", "\n", "<start_of_turn>"},
    {"zephyr", "", "<|", "|>\n", "</s>", "\n", "<|user|>"},
};
#define NTEMPLATES (sizeof TEMPLATES / sizeof TEMPLATES[0])

static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static int loaded, context_tokens;
static long pace_nanos = PACE_NANOS;
static const Template *auto_template = &TEMPLATES[0];
static atomic_int cancelled;

static void put(Buf *b, const void *p, size_t n) {
    if (b->n + n + 1 > b->cap) {
        b->cap = (b->n + n + 1) * 2;
        if (!(b->p = realloc(b->p, b->cap))) abort();
    }
    memcpy(b->p + b->n, p, n);
    b->p[b->n += n] = 0;
}
static void puts_(Buf *b, const char *s) { put(b, s, strlen(s)); }

/* Decodes one UTF-8 character at s[i]; an invalid byte counts as one character U+FFFD. */
static size_t decode(const unsigned char *s, size_t n, size_t i, uint32_t *cp) {
    unsigned c = s[i];
    size_t len = c < 0x80 ? 1 : (c & 0xE0) == 0xC0 ? 2 : (c & 0xF0) == 0xE0 ? 3 : (c & 0xF8) == 0xF0 ? 4 : 0;
    if (len == 0 || i + len > n) { *cp = 0xFFFD; return 1; }
    *cp = len == 1 ? c : c & (0x7F >> len);
    for (size_t k = 1; k < len; k++) {
        if ((s[i + k] & 0xC0) != 0x80) { *cp = 0xFFFD; return 1; }
        *cp = *cp << 6 | (s[i + k] & 0x3F);
    }
    return len;
}

static int classify(uint32_t c) {
    if (c <= ' ' || c == 0x7F) return WS;
    if (c < 0x80) return ((c | 0x20) >= 'a' && (c | 0x20) <= 'z') || (c >= '0' && c <= '9') ? WORD : PUNCT;
    if (c == 0xA0 || c == 0x3000 || (c >= 0x2000 && c <= 0x200B)) return WS;
    if ((c >= 0x2E80 && c <= 0x2FDF) || (c >= 0x3040 && c <= 0x30FF) || (c >= 0x3400 && c <= 0x4DBF) ||
        (c >= 0x4E00 && c <= 0x9FFF) || (c >= 0xAC00 && c <= 0xD7AF) || (c >= 0xF900 && c <= 0xFAFF) ||
        (c >= 0x20000 && c <= 0x3FFFF)) return CJK;
    if (c <= 0xBF || c == 0xD7 || c == 0xF7 || (c >= 0x2000 && c <= 0x2BFF) || (c >= 0x3000 && c <= 0x303F) ||
        (c >= 0xFE30 && c <= 0xFE4F) || (c >= 0xFF00 && c <= 0xFF0F) || (c >= 0xFF1A && c <= 0xFF20) ||
        (c >= 0xFF3B && c <= 0xFF40) || (c >= 0xFF5B && c <= 0xFF65) || c >= 0xFFF0) return PUNCT;
    return WORD; /* other letters: Latin-1, Cyrillic, Greek, ... */
}

/* Length of a control tag at s[i] (<x>, </x>, <|x|>), 0 if there is none. */
static size_t tag_at(const unsigned char *s, size_t n, size_t i) {
    size_t j = i + 1, k;
    if (s[i] != '<') return 0;
    int bar = j < n && s[j] == '|';
    if (j < n && (s[j] == '|' || s[j] == '/')) j++;
    for (k = j; k < n && k - j < 30 && (s[k] == '_' || ((s[k] | 0x20) >= 'a' && (s[k] | 0x20) <= 'z')); k++) {}
    if (k == j) return 0;
    if (bar && (k >= n || s[k++] != '|')) return 0;
    return k < n && s[k] == '>' ? k + 1 - i : 0;
}

/* Finds the next token at or after i: its start in *start, its class in *cls; returns its end. */
static size_t next_token(const unsigned char *s, size_t n, size_t i, size_t *start, int *cls) {
    uint32_t cp;
    size_t len;
    while (i < n && classify((decode(s, n, i, &cp), cp)) == WS) i += decode(s, n, i, &cp);
    *start = i;
    if (i >= n) { *cls = WS; return n; }
    if ((len = tag_at(s, n, i))) { *cls = PUNCT; return i + len; }
    i += decode(s, n, i, &cp);
    if ((*cls = classify(cp)) != WORD) return i;
    while (i < n && (len = decode(s, n, i, &cp)) && classify(cp) == WORD) i += len;
    return i;
}

static int count_tokens(const char *s, size_t n) {
    size_t i = 0, start;
    int cls, count = 0;
    while ((i = next_token((const unsigned char *)s, n, i, &start, &cls)), cls != WS) count++;
    return count;
}

/* ---- model files: GGUF magic, and metadata that tells which chat template "auto" means ---- */

static const Template *guess_template(const char *text) {
    static const char *hints[][2] = {{"<|im_start|>", "chatml"}, {"<|start_header_id|>", "llama3"},
                                     {"<start_of_turn>", "gemma"}, {"<|user|>", "zephyr"}, {"gemma", "gemma"},
                                     {"zephyr", "zephyr"}, {"llama", "llama3"}, {"qwen", "chatml"}};
    for (size_t h = 0; text && h < sizeof hints / sizeof hints[0]; h++)
        if (strcasestr(text, hints[h][0]))
            for (size_t t = 0; t < NTEMPLATES; t++)
                if (!strcmp(TEMPLATES[t].name, hints[h][1])) return &TEMPLATES[t];
    return NULL;
}

static int read_u64(FILE *f, uint64_t *v) { return fread(v, 8, 1, f) == 1; } /* GGUF is little-endian */

/* Reads a GGUF string: kept (malloc'd) when keep and not longer than 1 MiB, else skipped. */
static int read_string(FILE *f, char **out, int keep) {
    uint64_t len;
    *out = NULL;
    if (!read_u64(f, &len)) return 0;
    if (!keep || len > (1 << 20)) return fseeko(f, (off_t)len, SEEK_CUR) == 0;
    if (!(*out = calloc(len + 1, 1))) abort();
    return fread(*out, 1, len, f) == len;
}

static int skip_value(FILE *f, uint32_t type) {
    static const int size[] = {1, 1, 2, 2, 4, 4, 4, 1, 0, 0, 8, 8, 8};
    char *s;
    uint32_t inner;
    uint64_t count;
    if (type == 8) return read_string(f, &s, 0);
    if (type != 9) return type < 13 && fseeko(f, size[type], SEEK_CUR) == 0;
    if (fread(&inner, 4, 1, f) != 1 || !read_u64(f, &count) || inner > 12) return 0;
    if (inner != 8 && inner != 9) return fseeko(f, (off_t)(count * size[inner]), SEEK_CUR) == 0;
    while (count--) if (!skip_value(f, inner)) return 0;
    return 1;
}

/* The template named by the file's metadata (tokenizer.chat_template, then general.architecture);
 * *pace gets the decode pace of "chronicle.decode_ms" when the file has it. */
static const Template *metadata_template(FILE *f, long *pace) {
    uint32_t version, type;
    uint64_t tensors, kvs;
    char *key, *value = NULL, *arch = NULL;
    const Template *found = NULL;
    if (fread(&version, 4, 1, f) != 1 || version < 2 || !read_u64(f, &tensors) || !read_u64(f, &kvs)) return NULL;
    for (uint64_t k = 0; k < kvs && k < 10000; k++) {
        if (!read_string(f, &key, 1) || !key || fread(&type, 4, 1, f) != 1) { free(key); break; }
        value = NULL;
        if (type == 4 && !strcmp(key, "chronicle.decode_ms")) {
            uint32_t ms;
            free(key);
            if (fread(&ms, 4, 1, f) != 1) break;
            if (ms >= 1 && ms <= 1000) *pace = ms * 1000000L;
            continue;
        }
        int wanted = type == 8 && (!strcmp(key, "tokenizer.chat_template") || !strcmp(key, "general.architecture"));
        int ok = wanted ? read_string(f, &value, 1) : skip_value(f, type);
        if (wanted && value && !strcmp(key, "general.architecture")) { free(arch); arch = value; value = NULL; }
        else if (wanted) { if (!found) found = guess_template(value); free(value); }
        free(key);
        if (!ok) break;
    }
    if (!found) found = guess_template(arch);
    free(arch);
    return found;
}

/* ---- prompts: format turns with a template, and read them back ---- */

static void format_turn(Buf *b, const Template *t, const char *role, const char *content, size_t n) {
    puts_(b, t->open);
    puts_(b, t == &TEMPLATES[2] && !strcmp(role, "assistant") ? "model" : role);
    puts_(b, t->mid);
    put(b, content, n);
    puts_(b, t->close);
    puts_(b, t->nl);
}

/* Splits a formatted prompt into turns; a prompt in no known template is one user turn. */
static size_t parse_turns(const char *prompt, Span **turns, int **is_user) {
    const Template *t = NULL;
    size_t count = 0, n = strlen(prompt);
    for (size_t k = 0; k < NTEMPLATES && !t; k++) if (strstr(prompt, TEMPLATES[k].marker)) t = &TEMPLATES[k];
    *turns = malloc(sizeof(Span) * (n / 4 + 1));
    *is_user = malloc(sizeof(int) * (n / 4 + 1));
    if (!*turns || !*is_user) abort();
    if (!t) { (*turns)[0] = (Span){prompt, n}; (*is_user)[0] = 1; return 1; }
    for (const char *p = strstr(prompt, t->open); p; p = strstr(p, t->open)) {
        const char *role = p + strlen(t->open), *mid = strstr(role, t->mid);
        if (!mid || mid - role > 12 || memchr(role, '\n', mid - role)) { p++; continue; }
        const char *content = mid + strlen(t->mid), *end = strstr(content, t->close);
        if (!end) end = prompt + n;
        (*turns)[count] = (Span){content, end - content};
        (*is_user)[count++] = mid - role == 4 && !strncmp(role, "user", 4);
        p = end;
    }
    return count;
}

static Span trim(const char *p, size_t n) {
    size_t start;
    int cls;
    next_token((const unsigned char *)p, n, 0, &start, &cls);
    while (n > start && (unsigned char)p[n - 1] <= ' ') n--;
    return (Span){p + start, n - start};
}

static int starts(const unsigned char *s, size_t n, size_t i, const char *m) {
    return i + strlen(m) <= n && !memcmp(s + i, m, strlen(m));
}

/* Cuts text into sentences (ending at 。！？；!?; a newline, or '.' before whitespace) and appends them. */
static void add_sentences(const char *p, size_t n, Span **out, size_t *count, size_t *cap) {
    const unsigned char *s = (const unsigned char *)p;
    size_t from = 0, i = 0;
    uint32_t cp;
    while (i < n) {
        i += decode(s, n, i, &cp);
        int end = i == n || cp == 0x3002 || cp == 0xFF01 || cp == 0xFF1F || cp == 0xFF1B || cp == '!' || cp == '?' ||
                  cp == ';' || cp == '\n' || (cp == '.' && s[i] <= ' ');
        while (end && i < n && (s[i] == '"' || s[i] == ')' || starts(s, n, i, "\u201d") || starts(s, n, i, "\u300d") ||
                                starts(s, n, i, "\uff09")))
            i += decode(s, n, i, &cp); /* closing quotes and brackets stay with their sentence */
        Span t = trim(p + from, i - from);
        if (end && t.n > 0) {
            if (*count == *cap && !(*out = realloc(*out, sizeof(Span) * (*cap = *cap * 2 + 16)))) abort();
            (*out)[(*count)++] = t;
        }
        if (end) from = i;
    }
}

static void compose_reply(const char *prompt, Buf *reply) {
    Span *turns, *sentences = NULL, *words = NULL;
    int *is_user;
    size_t nturns = parse_turns(prompt, &turns, &is_user), nsent = 0, cap = 0, nwords = 0, user = nturns;
    for (size_t k = 0; k < nturns; k++) if (is_user[k]) user = k;
    Span question = {"", 0};
    for (size_t k = 0; k < nturns; k++) {
        if (k != user) { add_sentences(turns[k].p, turns[k].n, &sentences, &nsent, &cap); continue; }
        size_t head = 0; /* the user turn's last paragraph is the question; earlier ones are context */
        for (size_t i = 0; i + 1 < turns[k].n; i++)
            if (turns[k].p[i] == '\n' && turns[k].p[i + 1] == '\n') head = i + 2;
        add_sentences(turns[k].p, head, &sentences, &nsent, &cap);
        question = trim(turns[k].p + head, turns[k].n - head);
    }
    /* the question's distinct letter/digit-runs and CJK characters */
    const unsigned char *q = (const unsigned char *)question.p;
    size_t i = 0, start, end;
    int cls;
    if (!(words = malloc(sizeof(Span) * (question.n + 1)))) abort();
    while ((end = next_token(q, question.n, i, &start, &cls)), cls != WS) {
        int seen = cls == PUNCT;
        for (size_t w = 0; w < nwords && !seen; w++)
            seen = words[w].n == end - start && !memcmp(words[w].p, q + start, end - start);
        if (!seen) words[nwords++] = (Span){(const char *)q + start, end - start};
        i = end;
    }
    size_t first = nsent, second = nsent, top = 0, next = 0; /* the two sentences sharing most words, if any */
    for (size_t k = 0; k < nsent; k++) {
        size_t shared = 0;
        for (size_t w = 0; w < nwords; w++) shared += !!memmem(sentences[k].p, sentences[k].n, words[w].p, words[w].n);
        if (shared > top) { second = first; next = top; first = k; top = shared; }
        else if (shared > next) { second = k; next = shared; }
    }
    if (top == 0) first = 0; /* no word shared: the first sentence (with none, nothing) */
    for (size_t k = 0; k <= nsent; k++) {
        Span part = k < nsent ? sentences[k] : question;
        if ((k < nsent && k != first && k != second) || part.n == 0) continue;
        if (reply->n > 0 && (unsigned char)reply->p[reply->n - 1] < 0x80 && (unsigned char)part.p[0] < 0x80)
            put(reply, " ", 1);
        put(reply, part.p, part.n);
    }
    free(turns); free(is_user); free(sentences); free(words);
}

/* ---- JNI ---- */

static char *bytes_of(JNIEnv *env, jbyteArray array, size_t *n) {
    jsize len = array ? (*env)->GetArrayLength(env, array) : 0;
    char *s = malloc((size_t)len + 1);
    if (!s) abort();
    if (len > 0) (*env)->GetByteArrayRegion(env, array, 0, len, (jbyte *)s);
    s[len] = 0;
    if (n) *n = (size_t)len;
    return s;
}

static jbyteArray byte_array(JNIEnv *env, const char *p, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)p);
    return a;
}

JNIEXPORT jboolean JNICALL Java_cn_bratedex_game_NativeBridge_load(JNIEnv *env, jobject self, jstring path,
                                                                   jint threads, jint contextTokens) {
    (void)self; (void)threads; /* the stand-in has no use for threads */
    const char *name = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    FILE *f = name ? fopen(name, "rb") : NULL;
    char magic[4];
    int ok = f && contextTokens > 0 && fread(magic, 1, 4, f) == 4 && !memcmp(magic, "GGUF", 4);
    long pace = PACE_NANOS;
    const Template *t = ok ? metadata_template(f, &pace) : NULL;
    if (ok && !t) t = guess_template(strrchr(name, '/') ? strrchr(name, '/') + 1 : name);
    pthread_mutex_lock(&state_lock);
    loaded = ok; /* a load replaces the loaded model; a failed one leaves none */
    context_tokens = ok ? contextTokens : 0;
    auto_template = t ? t : &TEMPLATES[0];
    pace_nanos = pace;
    pthread_mutex_unlock(&state_lock);
    if (f) fclose(f);
    if (name) (*env)->ReleaseStringUTFChars(env, path, name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_cn_bratedex_game_NativeBridge_unload(JNIEnv *env, jobject self) {
    (void)env; (void)self;
    pthread_mutex_lock(&state_lock);
    loaded = 0;
    context_tokens = 0;
    auto_template = &TEMPLATES[0];
    pthread_mutex_unlock(&state_lock);
}

JNIEXPORT void JNICALL Java_cn_bratedex_game_NativeBridge_cancel(JNIEnv *env, jobject self) {
    (void)env; (void)self;
    atomic_store(&cancelled, 1);
}

JNIEXPORT jint JNICALL Java_cn_bratedex_game_NativeBridge_countTokens(JNIEnv *env, jobject self, jbyteArray prompt) {
    (void)self;
    size_t n;
    char *s = bytes_of(env, prompt, &n);
    int count = count_tokens(s, n);
    free(s);
    return count;
}

JNIEXPORT jbyteArray JNICALL Java_cn_bratedex_game_NativeBridge_formatChat(JNIEnv *env, jobject self,
                                                                           jobjectArray roles, jobjectArray contents,
                                                                           jstring preferred) {
    (void)self;
    const char *want = preferred ? (*env)->GetStringUTFChars(env, preferred, NULL) : NULL;
    const Template *t = NULL;
    pthread_mutex_lock(&state_lock);
    if (want && !strcmp(want, "auto")) t = auto_template;
    pthread_mutex_unlock(&state_lock);
    for (size_t k = 0; want && !t && k < NTEMPLATES; k++) if (!strcmp(want, TEMPLATES[k].name)) t = &TEMPLATES[k];
    if (want) (*env)->ReleaseStringUTFChars(env, preferred, want);
    jsize count = roles && contents ? (*env)->GetArrayLength(env, roles) : 0;
    if (!t || count == 0 || (*env)->GetArrayLength(env, contents) != count) return NULL;
    Buf out = {0}, system = {0};
    int bad = 0;
    puts_(&out, t->bos);
    for (jsize k = 0; k < count && !bad; k++) {
        jstring r = (*env)->GetObjectArrayElement(env, roles, k);
        jbyteArray c = (*env)->GetObjectArrayElement(env, contents, k);
        const char *role = r ? (*env)->GetStringUTFChars(env, r, NULL) : NULL;
        size_t n;
        char *text = c ? bytes_of(env, c, &n) : NULL;
        bad = !role || !text || (strcmp(role, "system") && strcmp(role, "user") && strcmp(role, "assistant"));
        /* gemma has no system turn: the system text opens the next user turn */
        if (!bad && t == &TEMPLATES[2] && !strcmp(role, "system")) {
            put(&system, text, n); put(&system, "\n\n", 2);
        } else if (!bad && t == &TEMPLATES[2] && system.n > 0) {
            if (!strcmp(role, "user")) { put(&system, text, n); format_turn(&out, t, "user", system.p, system.n); }
            else { format_turn(&out, t, "user", system.p, system.n - 2); format_turn(&out, t, role, text, n); }
            system.n = 0;
        } else if (!bad) format_turn(&out, t, role, text, n);
        if (role) (*env)->ReleaseStringUTFChars(env, r, role);
        free(text);
        (*env)->DeleteLocalRef(env, r);
        (*env)->DeleteLocalRef(env, c);
    }
    if (system.n > 0) format_turn(&out, t, "user", system.p, system.n - 2);
    puts_(&out, t->open); puts_(&out, t == &TEMPLATES[2] ? "model" : "assistant"); puts_(&out, t->mid);
    jbyteArray result = bad ? NULL : byte_array(env, out.p, out.n);
    free(out.p); free(system.p);
    return result;
}

static long long now_nanos(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* Streams the reply token by token (whitespace travels with the next token, so no piece splits a
 * character) until it ends, maxTokens or the context is used up, the timeout passes or cancel()
 * is called; returns what was produced. NULL: no model, the prompt fills the context, or the sink threw. */
static jbyteArray run(JNIEnv *env, jbyteArray promptUtf8, jint maxTokens, jint timeoutMillis, jobject sink) {
    pthread_mutex_lock(&state_lock);
    int context = loaded ? context_tokens : 0;
    long pace = pace_nanos;
    pthread_mutex_unlock(&state_lock);
    atomic_store(&cancelled, 0);
    size_t n;
    char *prompt = bytes_of(env, promptUtf8, &n);
    int used = count_tokens(prompt, n);
    jclass sinkClass = sink ? (*env)->GetObjectClass(env, sink) : NULL;
    jmethodID onProgress = sink ? (*env)->GetMethodID(env, sinkClass, "onProgress", "([B)V") : NULL;
    if (used >= context || (sink && !onProgress)) { free(prompt); return NULL; }
    Buf reply = {0};
    compose_reply(prompt, &reply);
    free(prompt);
    long long deadline = timeoutMillis > 0 ? now_nanos() + timeoutMillis * 1000000LL : 0;
    size_t i = 0, produced = 0, start;
    int cls, failed = 0;
    for (int budget = maxTokens < context - used ? maxTokens : context - used; budget > 0 && i < reply.n; budget--) {
        nanosleep(&(struct timespec){pace / 1000000000L, pace % 1000000000L}, NULL);
        if (atomic_load(&cancelled) || (deadline && now_nanos() >= deadline)) break;
        size_t end = next_token((const unsigned char *)reply.p, reply.n, i, &start, &cls);
        if (sink) {
            jbyteArray piece = byte_array(env, reply.p + i, end - i);
            if (piece) (*env)->CallVoidMethod(env, sink, onProgress, piece);
            (*env)->DeleteLocalRef(env, piece);
            if ((failed = (*env)->ExceptionCheck(env))) break; /* the sink's exception reaches the caller */
        }
        produced = i = end;
    }
    jbyteArray result = failed ? NULL : byte_array(env, reply.p, produced);
    free(reply.p);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_cn_bratedex_game_NativeBridge_generate(JNIEnv *env, jobject self, jbyteArray prompt,
                                                                         jint maxTokens, jint timeoutMillis) {
    (void)self;
    return run(env, prompt, maxTokens, timeoutMillis, NULL);
}

JNIEXPORT jbyteArray JNICALL Java_cn_bratedex_game_NativeBridge_generateStreaming(JNIEnv *env, jobject self,
                                                                                  jbyteArray prompt, jint maxTokens,
                                                                                  jint timeoutMillis, jobject sink) {
    (void)self;
    return run(env, prompt, maxTokens, timeoutMillis, sink);
}
