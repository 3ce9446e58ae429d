#!/usr/bin/env bash
# Runs a command (the tests, or the app's start) against a fresh stub server (stubs/server): maps the
# app's server names to this machine in /etc/hosts, makes the https key for those names and a trust
# store with the JDK's CAs plus that key's certificate (target/stub/truststore.jks, which the pom gives
# the tests), starts the server, runs the command and stops the server.
set -e
cd "$(dirname "$0")/.."
work=target/stub
mkdir -p $work
names="memes.example media-app.example app-server.example app.example"
for name in $names; do
  grep -q "[[:space:]]$name\$" /etc/hosts || echo "127.0.0.1 $name" >> /etc/hosts
done
if [ "$(cat $work/names 2>/dev/null)" != "$names" ]; then # made anew when the names change
  rm -f $work/server.p12 $work/truststore.jks
  keytool -genkeypair -alias memes.example -keyalg RSA -validity 3650 -dname CN=memes.example \
    -ext SAN=$(printf 'dns:%s,' $names | sed 's/,$//') -keystore $work/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias memes.example -keystore $work/server.p12 -storepass changeit -rfc -file $work/server.crt >/dev/null 2>&1
  cp "$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts" $work/truststore.jks
  chmod u+w $work/truststore.jks
  keytool -importcert -noprompt -alias memes.example -file $work/server.crt -keystore $work/truststore.jks -storepass changeit >/dev/null 2>&1
  echo "$names" > $work/names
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
