-- Treasure Box database: projects, their items (a tree kept by location) and the items' images.
-- Safe to load again: nothing that exists is dropped.

CREATE DATABASE IF NOT EXISTS treasurebox;
USE treasurebox;

CREATE TABLE IF NOT EXISTS projects (
   projectKey   INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
   name         VARCHAR(255) NOT NULL,
   description  VARCHAR(1000) NOT NULL
) ENGINE=InnoDB;

-- location is the "|" path of the item's parent (a single space for the ROOT item),
-- locationSize its length and level the number of names in it.
CREATE TABLE IF NOT EXISTS items (
   itemKey      INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
   projectKey   INT NOT NULL,
   name         VARCHAR(255) NOT NULL,
   itemOrder    INT NOT NULL,
   description  VARCHAR(1000) NOT NULL,
   container    CHAR(1) NOT NULL,
   type         VARCHAR(15) NOT NULL,
   location     VARCHAR(2000) NOT NULL,
   locationSize INT NOT NULL,
   level        INT NOT NULL,
   FOREIGN KEY (projectKey) REFERENCES projects (projectKey) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS images (
   itemKey      INT NOT NULL,
   imageName    VARCHAR(255) NOT NULL,
   imageOrder   INT NOT NULL,
   FOREIGN KEY (itemKey) REFERENCES items (itemKey) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE USER IF NOT EXISTS 'treasureboxuser'@'localhost' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT ALL PRIVILEGES ON treasurebox.* TO 'treasureboxuser'@'localhost';
