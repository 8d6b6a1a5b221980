#!/usr/bin/env bash
# A stand-in for a downloaded model file: writes a tiny GGUF (v3, well-formed, a few hundred bytes) for the
# native stand-in stubs/native/chronicle.c. Its metadata names a chatml chat template (tokenizer.chat_template,
# general.architecture qwen2) and the stand-in's decode pace (chronicle.decode_ms); its one tensor holds zeros.
# The app takes it like any model: ModelFiles.checkGgufModel reads the 24-byte header, the stand-in loads it.
#   bash stubs/native/tiny-model.sh OUT.gguf [MILLISECONDS_PER_TOKEN, default 40]
set -euo pipefail
out=${1:?usage: tiny-model.sh OUT.gguf [ms-per-token]}
pace=${2:-40}

bytes() { # $1 value, $2 byte count: little-endian
    local v=$1 n=$2 s=""
    for ((i = 0; i < n; i++)); do s+=$(printf '\\x%02x' $(((v >> (8 * i)) & 255))); done
    printf "$s"
}
str() { bytes "$(printf %s "$1" | wc -c)" 8; printf %s "$1"; }

{
    printf GGUF; bytes 3 4; bytes 1 8; bytes 5 8           # magic, version 3, 1 tensor, 5 metadata pairs
    str general.architecture; bytes 8 4; str qwen2          # type 8: string
    str general.name; bytes 8 4; str chronicle-tiny
    str general.alignment; bytes 4 4; bytes 32 4            # type 4: u32
    str tokenizer.chat_template; bytes 8 4
    str "{% for m in messages %}<|im_start|>{{ m.role }}
{{ m.content }}<|im_end|>
{% endfor %}<|im_start|>assistant
"
    str chronicle.decode_ms; bytes 4 4; bytes "$pace" 4
    str token_embd.weight; bytes 1 4; bytes 8 8; bytes 0 4; bytes 0 8   # 1 dim of 8, F32, at offset 0
} >"$out"
size=$(wc -c <"$out")
head -c $(((32 - size % 32) % 32 + 32)) /dev/zero >>"$out"           # alignment, then 8 zero floats
echo "$out: GGUF, $(wc -c <"$out") bytes, ${pace} ms a token"
