-- Stand-in for the registration database, which is a licence server: the tables that setup's SQL
-- reads and writes, and the account that the code's URL names. Nothing adds a row, and the
-- account may only read, so every registration is refused.
CREATE DATABASE IF NOT EXISTS vdata;
USE vdata;
CREATE TABLE IF NOT EXISTS users (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64), pwd VARCHAR(64),
  count INT, permissions VARCHAR(255), owner INT);
CREATE TABLE IF NOT EXISTS wifi (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64), pwd VARCHAR(64),
  count INT, permissions VARCHAR(255));
CREATE TABLE IF NOT EXISTS setup (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64), riqi DATETIME,
  newriqi DATETIME, max INT, count INT, usr VARCHAR(64), sdk INT, product VARCHAR(64),
  permissions VARCHAR(255));
CREATE USER IF NOT EXISTS 'USER'@'%' IDENTIFIED BY 'PASSWORD';
CREATE USER IF NOT EXISTS 'USER'@'localhost' IDENTIFIED BY 'PASSWORD';
GRANT SELECT ON vdata.* TO 'USER'@'%';
GRANT SELECT ON vdata.* TO 'USER'@'localhost';
