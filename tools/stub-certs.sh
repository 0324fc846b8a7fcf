#!/usr/bin/env bash
# Makes what lets a run reach the stand-in server (stubs/StubServer.kt) under the ad network's
# host names without a code change: a hosts file that points those names at this machine, and a
# throw-away certificate for them, in a key store for the server and a trust store for the client.
# Usage: stub-certs.sh BUILD_DIR
set -euo pipefail
out=$1/stub
hosts="collector.example tracking.example adnetwork.example"
mkdir -p "$out"
echo "127.0.0.1 localhost $hosts" > "$out/hosts"
[ -f "$out/truststore.p12" ] && exit 0
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 30 \
  -dname "CN=collector.example" -ext "SAN=${san%,}" \
  -keystore "$out/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$out/keystore.p12" -storepass changeit -file "$out/stub.cer"
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit
