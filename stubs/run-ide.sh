#!/usr/bin/env bash
# Starts the stand-in server and the stand-in IDE (standin.ide.Host) with the plug-in.
# Usage: stubs/run-ide.sh [project-folder]   (no folder: the welcome frame)
# Environment: PORT (server port, default 18080), TMF_STANDIN_CONFIG (IDE settings folder).
set -e
ARGS=()
if [ $# -gt 0 ]; then ARGS=("$(cd "$1" && pwd)"); fi
cd "$(dirname "$0")/.."
STAMP=target/classes/standin/ide/Host.class
if [ ! -f $STAMP ] || [ -n "$(find src/main stubs pom.xml -type f -newer $STAMP | head -1)" ]; then
    mvn -q -DskipTests compile
fi
if [ ! -f target/classpath.txt ] || [ pom.xml -nt target/classpath.txt ]; then
    mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
CP="target/classes:$(cat target/classpath.txt)"
PORT=${PORT:-18080}
URL=http://127.0.0.1:$PORT

java -cp "$CP" standin.server.StandInServer "$PORT" stubs/server/data/data.json stubs/server/data/files &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done

# ---- server settings: the stand-in server's addresses ----
SETTINGS=(
    -Dtmf.apollo.url=$URL/apollo
    -Dtmf.apollo.secretId=standin-id
    -Dtmf.apollo.secretKey=standin-secret
    -Dtmf.pipeline.url=$URL
    -Dtmf.maven.url=$URL/files/maven/
    -Dtmf.demo.url=$URL/files/demo/
)
# ---- end of server settings ----

java -cp "$CP" -Dstandin.config="${TMF_STANDIN_CONFIG:-$HOME/.tmf-standin}" "${SETTINGS[@]}" standin.ide.Host "${ARGS[@]}"
