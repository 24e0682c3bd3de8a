/*
 * Stand-in for the lock SDK's native crypto library "native-lib" (the classes of co/bratezo/ble/lock/crypto,
 * utils/CRC16XMODEM), which can't be had. It implements exactly their external functions with a
 * scheme of its own, mirrored on the lock side by stubs/lockstandin/LockCrypto.java:
 *  - key agreement: Diffie-Hellman modulo the prime 2^64 - 59 with generator 5;
 *  - hashing: SHA-256; keys are derived as SHA-256 over a label and the inputs;
 *  - sealing: nonce(8) | data XOR SHA-256(key | nonce | counter) | tag(8), where the tag is the
 *    first 8 bytes of SHA-256(key | nonce | ciphertext); opening checks the tag;
 *  - pairing: step 1 sends the phone's public value, step 2 brings the lock's, step 3 (the
 *    pairing parameters), step 4 (the lock's reply) and the commit are sealed with the pairing
 *    key; the admin key is derived from the pairing key on both sides;
 *  - connections: the lock sends a nonce, the phone answers with its nonce and a proof of the
 *    session key derived from its key and both nonces; payloads are then sealed with that key;
 *  - tokens: sealed with the given 32-byte key; CRC-16/XMODEM for file checksums.
 * Messages are CBOR maps with integer keys, key 0 holding the message type.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---------- SHA-256 ---------- */
typedef struct { uint32_t h[8]; uint8_t buf[64]; uint64_t len; size_t n; } sha256_ctx;
static const uint32_t K256[64] = {
  0x428a2f98,0x71374491,0xb5c0fbcf,0xe9b5dba5,0x3956c25b,0x59f111f1,0x923f82a4,0xab1c5ed5,
  0xd807aa98,0x12835b01,0x243185be,0x550c7dc3,0x72be5d74,0x80deb1fe,0x9bdc06a7,0xc19bf174,
  0xe49b69c1,0xefbe4786,0x0fc19dc6,0x240ca1cc,0x2de92c6f,0x4a7484aa,0x5cb0a9dc,0x76f988da,
  0x983e5152,0xa831c66d,0xb00327c8,0xbf597fc7,0xc6e00bf3,0xd5a79147,0x06ca6351,0x14292967,
  0x27b70a85,0x2e1b2138,0x4d2c6dfc,0x53380d13,0x650a7354,0x766a0abb,0x81c2c92e,0x92722c85,
  0xa2bfe8a1,0xa81a664b,0xc24b8b70,0xc76c51a3,0xd192e819,0xd6990624,0xf40e3585,0x106aa070,
  0x19a4c116,0x1e376c08,0x2748774c,0x34b0bcb5,0x391c0cb3,0x4ed8aa4a,0x5b9cca4f,0x682e6ff3,
  0x748f82ee,0x78a5636f,0x84c87814,0x8cc70208,0x90befffa,0xa4506ceb,0xbef9a3f7,0xc67178f2};
#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))
static void sha256_block(sha256_ctx *c, const uint8_t *p) {
  uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
  for (int i = 0; i < 16; i++) w[i] = (uint32_t)p[4*i] << 24 | (uint32_t)p[4*i+1] << 16 | (uint32_t)p[4*i+2] << 8 | p[4*i+3];
  for (int i = 16; i < 64; i++) {
    uint32_t s0 = ROR(w[i-15], 7) ^ ROR(w[i-15], 18) ^ (w[i-15] >> 3);
    uint32_t s1 = ROR(w[i-2], 17) ^ ROR(w[i-2], 19) ^ (w[i-2] >> 10);
    w[i] = w[i-16] + s0 + w[i-7] + s1;
  }
  a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
  for (int i = 0; i < 64; i++) {
    t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K256[i] + w[i];
    t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
    h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
  }
  c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}
static void sha256_init(sha256_ctx *c) {
  static const uint32_t iv[8] = {0x6a09e667,0xbb67ae85,0x3c6ef372,0xa54ff53a,0x510e527f,0x9b05688c,0x1f83d9ab,0x5be0cd19};
  memcpy(c->h, iv, sizeof iv); c->len = 0; c->n = 0;
}
static void sha256_update(sha256_ctx *c, const uint8_t *p, size_t len) {
  c->len += len;
  while (len--) { c->buf[c->n++] = *p++; if (c->n == 64) { sha256_block(c, c->buf); c->n = 0; } }
}
static void sha256_final(sha256_ctx *c, uint8_t out[32]) {
  uint64_t bits = c->len * 8;
  uint8_t pad = 0x80, zero = 0, lenb[8];
  sha256_update(c, &pad, 1);
  while (c->n != 56) sha256_update(c, &zero, 1);
  for (int i = 0; i < 8; i++) lenb[i] = (uint8_t)(bits >> (56 - 8 * i));
  sha256_update(c, lenb, 8);
  for (int i = 0; i < 8; i++) { out[4*i] = c->h[i] >> 24; out[4*i+1] = c->h[i] >> 16; out[4*i+2] = c->h[i] >> 8; out[4*i+3] = c->h[i]; }
}
/* SHA-256 over a label followed by up to three byte strings */
static void derive(uint8_t out[32], const char *label, const uint8_t *a, size_t al, const uint8_t *b, size_t bl,
                   const uint8_t *c2, size_t cl) {
  sha256_ctx c; sha256_init(&c);
  sha256_update(&c, (const uint8_t *)label, strlen(label));
  if (a) sha256_update(&c, a, al);
  if (b) sha256_update(&c, b, bl);
  if (c2) sha256_update(&c, c2, cl);
  sha256_final(&c, out);
}

static void random_bytes(uint8_t *out, size_t len) {
  FILE *f = fopen("/dev/urandom", "rb");
  if (f == NULL || fread(out, 1, len, f) != len) { for (size_t i = 0; i < len; i++) out[i] = (uint8_t)rand(); }
  if (f) fclose(f);
}

/* ---------- sealing ---------- */
static uint8_t *seal(const uint8_t key[32], const uint8_t *in, size_t len, size_t *outlen) {
  uint8_t *out = malloc(len + 16), block[32], ctr[4], tag[32];
  random_bytes(out, 8);
  for (size_t i = 0; i < len; i++) {
    if (i % 32 == 0) {
      uint32_t n = (uint32_t)(i / 32);
      ctr[0] = n >> 24; ctr[1] = n >> 16; ctr[2] = n >> 8; ctr[3] = n;
      derive(block, "", key, 32, out, 8, ctr, 4);
    }
    out[8 + i] = in[i] ^ block[i % 32];
  }
  derive(tag, "", key, 32, out, 8, out + 8, len);
  memcpy(out + 8 + len, tag, 8);
  *outlen = len + 16;
  return out;
}
static uint8_t *open_sealed(const uint8_t key[32], const uint8_t *in, size_t len, size_t *outlen) {
  uint8_t block[32], ctr[4], tag[32];
  if (len < 16) return NULL;
  size_t n = len - 16;
  derive(tag, "", key, 32, in, 8, in + 8, n);
  if (memcmp(tag, in + 8 + n, 8) != 0) return NULL;
  uint8_t *out = malloc(n ? n : 1);
  for (size_t i = 0; i < n; i++) {
    if (i % 32 == 0) {
      uint32_t k = (uint32_t)(i / 32);
      ctr[0] = k >> 24; ctr[1] = k >> 16; ctr[2] = k >> 8; ctr[3] = k;
      derive(block, "", key, 32, in, 8, ctr, 4);
    }
    out[i] = in[8 + i] ^ block[i % 32];
  }
  *outlen = n;
  return out;
}

/* ---------- Diffie-Hellman modulo 2^64 - 59 ---------- */
static const uint64_t DH_P = 0xFFFFFFFFFFFFFFC5ULL;
static uint64_t mulmod(uint64_t a, uint64_t b) { return (uint64_t)(((unsigned __int128)a * b) % DH_P); }
static uint64_t powmod(uint64_t base, uint64_t exp) {
  uint64_t r = 1; base %= DH_P;
  while (exp) { if (exp & 1) r = mulmod(r, base); base = mulmod(base, base); exp >>= 1; }
  return r;
}
static void put64(uint8_t *p, uint64_t v) { for (int i = 0; i < 8; i++) p[i] = (uint8_t)(v >> (56 - 8 * i)); }
static uint64_t get64(const uint8_t *p) { uint64_t v = 0; for (int i = 0; i < 8; i++) v = v << 8 | p[i]; return v; }

/* ---------- minimal CBOR: maps of small integer keys to uint, bytes or bool ---------- */
typedef struct { uint8_t *p; size_t n, cap; } buf_t;
static void put(buf_t *b, uint8_t v) { if (b->n == b->cap) { b->cap = b->cap ? 2 * b->cap : 64; b->p = realloc(b->p, b->cap); } b->p[b->n++] = v; }
static void put_head(buf_t *b, int major, uint64_t v) {
  if (v < 24) put(b, (uint8_t)(major << 5 | v));
  else if (v < 256) { put(b, (uint8_t)(major << 5 | 24)); put(b, (uint8_t)v); }
  else if (v < 65536) { put(b, (uint8_t)(major << 5 | 25)); put(b, (uint8_t)(v >> 8)); put(b, (uint8_t)v); }
  else { put(b, (uint8_t)(major << 5 | 26)); for (int i = 3; i >= 0; i--) put(b, (uint8_t)(v >> (8 * i))); }
}
static void put_uint(buf_t *b, int key, uint64_t v) { put_head(b, 0, key); put_head(b, 0, v); }
static void put_bytes(buf_t *b, int key, const uint8_t *p, size_t n) { put_head(b, 0, key); put_head(b, 2, n); for (size_t i = 0; i < n; i++) put(b, p[i]); }
static void put_bool(buf_t *b, int key, int v) { put_head(b, 0, key); put(b, v ? 0xF5 : 0xF4); }

typedef struct { int present; uint64_t num; const uint8_t *bytes; size_t len; } field_t;
/* reads a map into fields[key] for keys below 32; returns the message type or -1 */
static long read_map(const uint8_t *p, size_t n, field_t fields[32]) {
  size_t i = 0;
  memset(fields, 0, 32 * sizeof(field_t));
  #define NEED(k) if (i + (k) > n) return -1
  uint64_t count, key = 0;
  int64_t type = -1;
  NEED(1);
  if (p[i] >> 5 != 5) return -1;
  count = p[i++] & 0x1F;
  if (count >= 24) return -1;
  for (uint64_t e = 0; e < 2 * count; e++) {
    NEED(1);
    int major = p[i] >> 5, info = p[i++] & 0x1F;
    uint64_t v = 0;
    if (major == 7) { v = info == 21; }
    else if (info < 24) v = info;
    else { int len = info == 24 ? 1 : info == 25 ? 2 : info == 26 ? 4 : info == 27 ? 8 : -1; if (len < 0) return -1; NEED(len); for (int k = 0; k < len; k++) v = v << 8 | p[i++]; }
    if (e % 2 == 0) { key = v; continue; }
    field_t f = {1, v, NULL, 0};
    if (major == 2 || major == 3) { NEED(v); f.bytes = p + i; f.len = v; i += v; }
    if (key == 0) type = (int64_t)v;
    else if (key < 32) fields[key] = f;
  }
  return (long)type;
}

/* ---------- JNI helpers ---------- */
static uint8_t *get_bytes(JNIEnv *env, jbyteArray a, size_t *len) {
  if (a == NULL) { *len = 0; return NULL; }
  *len = (size_t)(*env)->GetArrayLength(env, a);
  uint8_t *p = malloc(*len ? *len : 1);
  (*env)->GetByteArrayRegion(env, a, 0, (jsize)*len, (jbyte *)p);
  return p;
}
static jbyteArray new_bytes(JNIEnv *env, const uint8_t *p, size_t len) {
  jbyteArray a = (*env)->NewByteArray(env, (jsize)len);
  (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)p);
  return a;
}
static jbyteArray take_bytes(JNIEnv *env, uint8_t *p, size_t len) {
  if (p == NULL) return NULL;
  jbyteArray a = new_bytes(env, p, len);
  free(p);
  return a;
}

/* ---------- pairing (one pairing at a time) ---------- */
static struct { int ready, keyed; uint64_t secret; uint8_t pub[8], key[32], admin[16]; } pairing;

JNIEXPORT jboolean JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_beginConnection(JNIEnv *env, jobject self) {
  uint8_t r[8];
  random_bytes(r, 8);
  memset(&pairing, 0, sizeof pairing);
  pairing.secret = get64(r) % (DH_P - 3) + 2;
  put64(pairing.pub, powmod(5, pairing.secret));
  pairing.ready = 1;
  return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_getAdminKeyNative(JNIEnv *env, jobject self) {
  return pairing.keyed ? new_bytes(env, pairing.admin, 16) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_genPairingStep1Native(JNIEnv *env, jobject self, jboolean mtu) {
  if (!pairing.ready) return NULL;
  buf_t b = {0};
  put_head(&b, 5, 3);
  put_uint(&b, 0, 1);
  put_bytes(&b, 11, pairing.pub, 8);
  put_bool(&b, 12, mtu);
  return take_bytes(env, b.p, b.n);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_genPairingStep3Native(JNIEnv *env, jobject self, jbyteArray step2, jbyteArray params) {
  size_t n2, np;
  field_t f[32];
  uint8_t *s2 = get_bytes(env, step2, &n2), *pp = get_bytes(env, params, &np), shared[8], *out = NULL;
  size_t outlen = 0;
  if (pairing.ready && read_map(s2, n2, f) == 2 && f[11].bytes && f[11].len == 8) {
    put64(shared, powmod(get64(f[11].bytes), pairing.secret));
    derive(pairing.key, "pairing", shared, 8, pairing.pub, 8, f[11].bytes, 8);
    uint8_t admin[32];
    derive(admin, "admin", pairing.key, 32, NULL, 0, NULL, 0);
    memcpy(pairing.admin, admin, 16);
    pairing.keyed = 1;
    out = seal(pairing.key, pp, np, &outlen);
  }
  free(s2); free(pp);
  return take_bytes(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_recPairingStep4Native(JNIEnv *env, jobject self, jbyteArray step4) {
  size_t n, outlen = 0;
  uint8_t *s4 = get_bytes(env, step4, &n), *out = pairing.keyed ? open_sealed(pairing.key, s4, n, &outlen) : NULL;
  free(s4);
  return take_bytes(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_genPairingCommitNative(JNIEnv *env, jobject self, jint time) {
  if (!pairing.keyed) return NULL;
  buf_t b = {0};
  size_t outlen;
  put_head(&b, 5, 2);
  put_uint(&b, 0, 5);
  put_uint(&b, 11, (uint32_t)time);
  uint8_t *out = seal(pairing.key, b.p, b.n, &outlen);
  free(b.p);
  return take_bytes(env, out, outlen);
}

/* ---------- admin and guest connections ---------- */
#define SLOTS 16
typedef struct { int used, established; uint8_t key[64]; size_t keylen; uint8_t nonce[16], session[32]; } conn_t;
static conn_t admins[SLOTS], guests[SLOTS];

static jint begin(JNIEnv *env, conn_t *slots, jbyteArray key) {
  for (int i = 0; i < SLOTS; i++) {
    if (!slots[i].used) {
      size_t n;
      uint8_t *k = get_bytes(env, key, &n);
      memset(&slots[i], 0, sizeof(conn_t));
      slots[i].used = 1;
      slots[i].keylen = n > 64 ? 64 : n;
      memcpy(slots[i].key, k, slots[i].keylen);
      free(k);
      return i;
    }
  }
  return -1;
}
static conn_t *slot(conn_t *slots, jint id) { return id >= 0 && id < SLOTS && slots[id].used ? &slots[id] : NULL; }
static void end(conn_t *slots, jint id) { conn_t *c = slot(slots, id); if (c) memset(c, 0, sizeof(conn_t)); }
/* answers the lock's nonce: derives the session key and writes a message carrying the phone's
   nonce and a proof of the session key */
static jbyteArray answer_nonce(JNIEnv *env, conn_t *c, const char *label, int type, const uint8_t *lockNonce, size_t lockLen,
                               int withMtu, jboolean mtu) {
  uint8_t answer[32], proof[32];
  random_bytes(answer, 16);
  derive(c->session, label, c->key, c->keylen, lockNonce, lockLen, answer, 16);
  derive(proof, "phone", c->session, 32, NULL, 0, NULL, 0);
  memcpy(answer + 16, proof, 16);
  buf_t b = {0};
  put_head(&b, 5, withMtu ? 3 : 2);
  put_uint(&b, 0, type);
  put_bytes(&b, 11, answer, 32);
  if (withMtu) put_bool(&b, 12, mtu);
  return take_bytes(env, b.p, b.n);
}
static jbyteArray crypt(JNIEnv *env, conn_t *c, jbyteArray data, int sealing) {
  if (c == NULL || !c->established) return NULL;
  size_t n, outlen = 0;
  uint8_t *in = get_bytes(env, data, &n);
  uint8_t *out = sealing ? seal(c->session, in, n, &outlen) : open_sealed(c->session, in, n, &outlen);
  free(in);
  return take_bytes(env, out, outlen);
}

JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_beginConnection(JNIEnv *env, jobject self, jbyteArray key) {
  return begin(env, admins, key);
}
JNIEXPORT void JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_endConnection(JNIEnv *env, jobject self, jint id) {
  end(admins, id);
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_genConnStep2Native(JNIEnv *env, jobject self, jint id, jbyteArray step1, jboolean mtu) {
  conn_t *c = slot(admins, id);
  size_t n;
  field_t f[32];
  uint8_t *s1 = get_bytes(env, step1, &n);
  jbyteArray out = NULL;
  if (c && read_map(s1, n, f) == 6 && f[11].bytes) out = answer_nonce(env, c, "admin-session", 7, f[11].bytes, f[11].len, 1, mtu);
  free(s1);
  return out;
}
JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_recConnStep3Native(JNIEnv *env, jobject self, jint id, jbyteArray step3) {
  conn_t *c = slot(admins, id);
  size_t n;
  field_t f[32];
  uint8_t *s3 = get_bytes(env, step3, &n);
  jint result = -1;
  if (c && read_map(s3, n, f) == 8 && f[11].present && f[11].num) {
    c->established = 1;
    result = f[12].present ? (jint)f[12].num : 0;
  }
  free(s3);
  return result;
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_encryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
  return crypt(env, slot(admins, id), data, 1);
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_decryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
  return crypt(env, slot(admins, id), data, 0);
}

JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_beginConnection(JNIEnv *env, jobject self, jbyteArray key) {
  return begin(env, guests, key);
}
JNIEXPORT void JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_endConnection(JNIEnv *env, jobject self, jint id) {
  end(guests, id);
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_genConnStep1Native(JNIEnv *env, jobject self, jint id, jbyteArray token, jboolean mtu) {
  if (slot(guests, id) == NULL) return NULL;
  size_t n;
  uint8_t *t = get_bytes(env, token, &n);
  buf_t b = {0};
  put_head(&b, 5, 3);
  put_uint(&b, 0, 9);
  put_bytes(&b, 11, t, n);
  put_bool(&b, 12, mtu);
  free(t);
  return take_bytes(env, b.p, b.n);
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_genConnStep3Native(JNIEnv *env, jobject self, jint id, jbyteArray step2) {
  conn_t *c = slot(guests, id);
  size_t n;
  field_t f[32];
  uint8_t *s2 = get_bytes(env, step2, &n);
  jbyteArray out = NULL;
  if (c && read_map(s2, n, f) == 10 && f[11].bytes) out = answer_nonce(env, c, "guest-session", 11, f[11].bytes, f[11].len, 0, JNI_FALSE);
  free(s2);
  return out;
}
JNIEXPORT jboolean JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_recConnStep4Native(JNIEnv *env, jobject self, jint id, jbyteArray step4) {
  conn_t *c = slot(guests, id);
  size_t n;
  field_t f[32];
  uint8_t *s4 = get_bytes(env, step4, &n);
  int ok = c && read_map(s4, n, f) == 12 && f[11].present && f[11].num;
  if (ok) c->established = 1;
  free(s4);
  return ok ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_encryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
  return crypt(env, slot(guests, id), data, 1);
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_decryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
  return crypt(env, slot(guests, id), data, 0);
}

/* ---------- tokens ---------- */
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_Token_createTokenNative(JNIEnv *env, jobject self, jbyteArray key, jbyteArray plain) {
  size_t kn, n, outlen;
  uint8_t *k = get_bytes(env, key, &kn), *p = get_bytes(env, plain, &n), *out = kn == 32 ? seal(k, p, n, &outlen) : NULL;
  free(k); free(p);
  return take_bytes(env, out, outlen);
}
JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_Token_decryptTokenNative(JNIEnv *env, jobject self, jbyteArray key, jbyteArray token) {
  size_t kn, n, outlen = 0;
  uint8_t *k = get_bytes(env, key, &kn), *t = get_bytes(env, token, &n), *out = kn == 32 ? open_sealed(k, t, n, &outlen) : NULL;
  free(k); free(t);
  return take_bytes(env, out, outlen);
}

/* ---------- CRC-16/XMODEM ---------- */
JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_utils_CRC16XMODEM_calculateCrcXmodem16(JNIEnv *env, jobject self, jbyteArray data, jint size) {
  size_t n;
  uint8_t *p = get_bytes(env, data, &n);
  uint16_t crc = 0;
  for (size_t i = 0; i < n && i < (size_t)size; i++) {
    crc ^= (uint16_t)p[i] << 8;
    for (int b = 0; b < 8; b++) crc = crc & 0x8000 ? (uint16_t)(crc << 1 ^ 0x1021) : (uint16_t)(crc << 1);
  }
  free(p);
  return crc;
}
