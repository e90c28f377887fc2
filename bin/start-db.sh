#!/usr/bin/env bash
# Starts the local PostgreSQL 15 that holds the Web Clipping Repository in place of
# an Oracle database, and creates its role and database. Run as root; idempotent.
# Installs Debian's postgresql package when it is absent.
#
# Settings (environment), the same values as the wcs.db.* properties of the tests:
#   WCS_DB_USERNAME  role of the repository            (default wcs)
#   WCS_DB_PASSWORD  its password                      (default wcs)
#   WCS_DB_SID       its database, the "sid" of the URL (default wcs)
# The repository URL is then jdbc:oracle:thin:@localhost:5432:$WCS_DB_SID.
set -euo pipefail

WCS_DB_USERNAME=${WCS_DB_USERNAME:-wcs}
WCS_DB_PASSWORD=${WCS_DB_PASSWORD:-wcs}
WCS_DB_SID=${WCS_DB_SID:-wcs}

if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
if ! pg_lsclusters -h | grep -q '^15 \+main '; then
  pg_createcluster 15 main >/dev/null
fi
if ! pg_ctlcluster 15 main status >/dev/null 2>&1; then
  pg_ctlcluster 15 main start
fi

# The role may create databases: the tests make their own, empty ones.
runuser -u postgres -- psql -qAtX -v ON_ERROR_STOP=1 \
  -v u="$WCS_DB_USERNAME" -v p="$WCS_DB_PASSWORD" -v d="$WCS_DB_SID" <<'SQL'
SELECT format('CREATE ROLE %I', :'u') WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'u') \gexec
ALTER ROLE :"u" LOGIN CREATEDB PASSWORD :'p';
SELECT format('CREATE DATABASE %I OWNER %I', :'d', :'u') WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'d') \gexec
SQL
echo "PostgreSQL ready: jdbc:oracle:thin:@localhost:$(pg_lsclusters -h | awk '$1 == 15 && $2 == "main" {print $3}'):$WCS_DB_SID (user $WCS_DB_USERNAME)"
