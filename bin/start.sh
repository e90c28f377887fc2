#!/usr/bin/env bash
# Starts the Web Clipping provider on this machine: the local PostgreSQL of the
# Web Clipping Repository (bin/start-db.sh), the repository's schema through the
# project's Installer if the database has none yet, then the web app in Jetty
# (mvn jetty:run) at http://localhost:$WCS_PORT/portalTools/webClipping until
# Ctrl-C.  Run as root, like bin/start-db.sh.
#
# Settings (environment):
#   WCS_PORT         the HTTP port of the web app (default 8080)
#   WCS_DB_USERNAME, WCS_DB_PASSWORD, WCS_DB_SID  as in bin/start-db.sh; the
#                    repository settings of WEB-INF/providers/webclipping/provider.xml
#                    must name the same
set -euo pipefail
cd "$(dirname "$0")/.."

WCS_PORT=${WCS_PORT:-8080}
export WCS_DB_USERNAME=${WCS_DB_USERNAME:-wcs}
export WCS_DB_PASSWORD=${WCS_DB_PASSWORD:-wcs}
export WCS_DB_SID=${WCS_DB_SID:-wcs}

bash bin/start-db.sh

mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.9.0:build-classpath \
  -Dmdep.includeScope=runtime -Dmdep.outputFile=target/runtime-classpath.txt
if [ -z "$(PGPASSWORD=$WCS_DB_PASSWORD psql -h localhost -U "$WCS_DB_USERNAME" -d "$WCS_DB_SID" \
             -tAXc "SELECT to_regclass('wwwcp_clipping\$')")" ]; then
  java -cp "target/classes:$(cat target/runtime-classpath.txt)" oracle.portal.wcs.Installer \
    -installSchema -username "$WCS_DB_USERNAME" -password "$WCS_DB_PASSWORD" \
    -dburl "jdbc:oracle:thin:@localhost:5432:$WCS_DB_SID"
fi

exec mvn -B jetty:run -Djetty.http.port="$WCS_PORT"
