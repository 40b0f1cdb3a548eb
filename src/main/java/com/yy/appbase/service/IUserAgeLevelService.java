package com.yy.appbase.service;

/** Users' age levels as the server rates them (0 unknown, 10 a minor). */
public interface IUserAgeLevelService {
    int getAgeLevel(long uid);
}
