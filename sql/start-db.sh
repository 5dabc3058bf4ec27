#!/usr/bin/env bash
# Installs MariaDB (the MySQL server Treasure Box runs on) when it is missing, starts it,
# waits for it and loads the schema. Existing data is kept. Run as root, or with sudo.
set -e
cd "$(dirname "$0")"
SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v mariadbd >/dev/null; then
   $SUDO apt-get update
   DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y mariadb-server
fi
$SUDO mariadb-admin ping --silent 2>/dev/null || $SUDO service mariadb start
for i in $(seq 60); do
   $SUDO mariadb-admin ping --silent 2>/dev/null && break
   sleep 1
done
$SUDO mariadb < treasurebox.sql
