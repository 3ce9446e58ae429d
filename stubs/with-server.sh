#!/usr/bin/env bash
# Runs a command (the tests, or the app's start) against a fresh stub server (stubs/server): maps the
# app's server names to this machine in /etc/hosts, makes the https key for memes.example and a trust
# store with the JDK's CAs plus that key's certificate (target/stub/truststore.jks, which the pom gives
# the tests), starts the server, runs the command and stops the server.
set -e
cd "$(dirname "$0")/.."
work=target/stub
mkdir -p $work
for name in memes.example media-app.example app-server.example app.example; do
  grep -q "[[:space:]]$name\$" /etc/hosts || echo "127.0.0.1 $name" >> /etc/hosts
done
if [ ! -f $work/truststore.jks ]; then
  keytool -genkeypair -alias memes.example -keyalg RSA -validity 3650 -dname CN=memes.example \
    -ext SAN=dns:memes.example -keystore $work/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias memes.example -keystore $work/server.p12 -storepass changeit -rfc -file $work/server.crt >/dev/null 2>&1
  cp "$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts" $work/truststore.jks
  chmod u+w $work/truststore.jks
  keytool -importcert -noprompt -alias memes.example -file $work/server.crt -keystore $work/truststore.jks -storepass changeit >/dev/null 2>&1
fi
rm -f $work/errors.log
java stubs/server/StubServer.java stubs/server/seed $work > $work/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do
  grep -q "stub server:" $work/server.log && break
  kill -0 $server || { cat $work/server.log; exit 1; }
  sleep 0.2
done
"$@"
