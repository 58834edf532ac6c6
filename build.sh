#!/usr/bin/env bash
# ./build.sh          builds the app and runs all its tests against the stand-in server of stubs/server
# ./build.sh start    starts that server and the app under Robolectric, and prints the home screen
set -eu
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
# The app's host names lead to this machine through a hosts file, and the server's self-signed
# certificate is trusted through a trust store: pom.xml hands both to the tests' JVM.
h=target/https
if [ ! -f $h/trust.p12 ]; then
  rm -rf $h && mkdir -p $h
  printf '127.0.0.1 openapi.emtmadrid.es\n127.0.0.1 tarjetatransportepublico.crtm.es\n' > $h/hosts
  keytool -genkeypair -alias emt -keyalg RSA -keysize 2048 -validity 3650 -dname CN=openapi.emtmadrid.es \
    -ext SAN=dns:openapi.emtmadrid.es,dns:tarjetatransportepublico.crtm.es \
    -storetype PKCS12 -keystore $h/server.p12 -storepass changeit
  keytool -exportcert -alias emt -keystore $h/server.p12 -storepass changeit -file $h/emt.crt
  keytool -importcert -noprompt -alias emt -file $h/emt.crt -storetype PKCS12 -keystore $h/trust.p12 -storepass changeit
fi
java stubs/server/EmtServer.java stubs/server/emt-data.txt $h/server.p12 &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break; sleep 0.2; done
if [ "${1:-}" = start ]; then
  mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
else
  mvn -B -ntp verify
fi
