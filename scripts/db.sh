#!/usr/bin/env bash
# Brings up the project's own MariaDB server on 127.0.0.1:3307, data in .mariadb/, installing
# Debian's mariadb-server when mariadbd is missing; reuses the server when it is already up.
# Then creates the database bozhu and its user bozhu (password bozhu) and loads the schema.
set -euo pipefail
cd "$(dirname "$0")/.."
DATA="$PWD/.mariadb"
SOCK="$DATA/mariadb.sock"
PATH="$PATH:/usr/sbin"

if ! command -v mariadbd >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

AS_ROOT=()
if [ "$(id -u)" = 0 ]; then AS_ROOT=(--user=root); fi

if ! mariadb-admin --no-defaults --socket="$SOCK" -u root ping >/dev/null 2>&1; then
    if [ ! -d "$DATA/mysql" ]; then
        mariadb-install-db --no-defaults "${AS_ROOT[@]}" --datadir="$DATA" >"$DATA.install.log" 2>&1 \
            || { cat "$DATA.install.log"; exit 1; }
    fi
    setsid mariadbd --no-defaults "${AS_ROOT[@]}" --datadir="$DATA" --socket="$SOCK" \
        --pid-file="$DATA/mariadb.pid" --bind-address=127.0.0.1 --port=3307 --skip-name-resolve \
        --log-error="$DATA/error.log" </dev/null >/dev/null 2>&1 &
    for _ in $(seq 60); do
        mariadb-admin --no-defaults --socket="$SOCK" -u root ping >/dev/null 2>&1 && break
        sleep 1
    done
fi

mariadb --no-defaults --socket="$SOCK" -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS bozhu CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'bozhu'@'127.0.0.1' IDENTIFIED BY 'bozhu';
GRANT ALL ON bozhu.* TO 'bozhu'@'127.0.0.1';
SQL
mariadb --no-defaults --socket="$SOCK" -u root bozhu <src/main/resources/schema.sql
echo "MariaDB up: jdbc:mariadb://127.0.0.1:3307/bozhu"
